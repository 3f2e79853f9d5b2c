/*
 * Plain holder for a door's id, name and reader id, with getters and setters and no logic.
 */
package cz.solledor.mobile.sysdo.model;

public class ESDoor
{
    private int id;
    private String name;
    private int readerId;

    /**
     * Fields start at 0 and null until they are set.
     */
    public ESDoor(){}

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getReaderId()
    {
        return readerId;
    }

    public void setReaderId(int readerId)
    {
        this.readerId = readerId;
    }
}
