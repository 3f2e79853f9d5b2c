/*
 * Keeps which enrollment kinds are available as a bit mask, one bit per kind, and tests each bit
 * separately.
 */
package cz.solledor.mobile.sysdo.model;

public class EnrollObject
{
    /**
     * Powers of two, so kinds can be combined. Mask 5 = 1 + 4 means fingerprint 1 and RFID, so
     * canFingerPrint1 and canFingerRFID return true.
     */
    public static final int TYPE_FINGER_PRINT_1 = 1;
    public static final int TYPE_FINGER_PRINT_2 = 2;
    public static final int TYPE_RFID = 4;
    public static final int TYPE_FACE = 8;

    protected int enrollMask;

    public EnrollObject()
    {
        // Zero means no kind is set, so every can method returns false until setEnrollMask is
        // called.
        this.enrollMask = 0;
    }

    public int getEnrollMask()
    {
        return enrollMask;
    }

    public void setEnrollMask(int enrollMask)
    {
        this.enrollMask = enrollMask;
    }

    public boolean canFace()
    {
        return ((this.enrollMask & TYPE_FACE) == TYPE_FACE);
    }

    public boolean canFingerPrint1()
    {
        return ((this.enrollMask & TYPE_FINGER_PRINT_1) == TYPE_FINGER_PRINT_1);
    }

    public boolean canFingerPrint2()
    {
        return ((this.enrollMask & TYPE_FINGER_PRINT_2) == TYPE_FINGER_PRINT_2);
    }

    public boolean canFingerRFID()
    {
        return ((this.enrollMask & TYPE_RFID) == TYPE_RFID);
    }
}
