/*
 * Holds details of one reader: the last communication time as a long, the firmware text and an
 * integer flag, each stored and returned unchanged through plain setters and getters.
 */
package cz.solledor.mobile.sysdo.model;

public class ESReaderInfo
{
    private long lastCommunication;
    private String firmware;
    private int readerFlag;

    public long getLastCommunication()
    {
        return lastCommunication;
    }

    public String getFirmware()
    {
        return firmware;
    }

    public int getReaderFlag()
    {
        return readerFlag;
    }

    public void setLastCommunication(long lastCommunication)
    {
        this.lastCommunication = lastCommunication;
    }

    public void setFirmware(String firmware)
    {
        this.firmware = firmware;
    }

    public void setReaderFlag(int readerFlag)
    {
        this.readerFlag = readerFlag;
    }
}
