/*
 * Plain holder for a group's id, name and home-group marker, with getters and setters and no
 * validation.
 */
package cz.solledor.mobile.sysdo.model;

public class ESGroup
{
    private int id;
    private String name;
    private boolean homeGroup;

    /**
     * Fields start at 0, null and false until they are set.
     */
    public ESGroup(){}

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

    public boolean isHomeGroup()
    {
        return homeGroup;
    }

    public void setHomeGroup(boolean homeGroup)
    {
        this.homeGroup = homeGroup;
    }
}
