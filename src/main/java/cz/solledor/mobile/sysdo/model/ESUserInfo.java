/*
 * Holds display details for one user: name parts, position, group, last access text and time, an
 * access icon code and a color string. The icon code is turned into a resource through
 * TerminalButton, and the full name is built on request from the two name fields.
 */
package cz.solledor.mobile.sysdo.model;

public class ESUserInfo
{
    private String firstName;
    private String lastName;
    protected String position;
    private String group;
    private String access;
    private long accessTime;
    /**
     * Starts as TerminalButton.ICON_UNKNOWN, so a user whose icon was never set still maps to that
     * code.
     */
    private int accessIcon = TerminalButton.ICON_UNKNOWN;
    private String color;

    public ESUserInfo(){}

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public void setPosition(String position)
    {
        this.position = position;
    }

    public void setGroup(String group)
    {
        this.group = group;
    }

    public void setAccess(String access)
    {
        this.access = access;
    }

    public void setAccessTime(long accessTime)
    {
        this.accessTime = accessTime;
    }

    public void setAccessIcon(int accessIcon)
    {
        this.accessIcon = accessIcon;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public String getFullName()
    {
        // Joins first and last name with one space and no trimming, so an empty first name yields
        // a leading space.
        return this.firstName + " " + this.lastName;
    }

    public int getIconResource()
    {
        // Looks the resource up on each call from the stored code, so a later setAccessIcon
        // changes the result.
        return TerminalButton.getIconResource(this.accessIcon);
    }

    public String getFirstName()
    {
        return firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public String getPosition()
    {
        return position;
    }

    public String getGroup()
    {
        return group;
    }

    public String getAccess()
    {
        return access;
    }

    public long getAccessTime()
    {
        return accessTime;
    }

    public int getAccessIcon()
    {
        return accessIcon;
    }

    public String getColor()
    {
        return color;
    }
}
