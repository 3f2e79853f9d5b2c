/*
 * Holds one access or attendance event as text fields and integer codes, plus edited and hidden
 * markers. Every field is set and read through plain accessors with no checks. The type field
 * decides which kind of event it is, through isAttendanceType and isAccessType.
 */
package cz.solledor.mobile.sysdo.model;

public class EsAccessObject
{
    /**
     * Values of type; any other value makes both isAttendanceType and isAccessType return false.
     */
    private static final int TYPE_ATTENDANCE = 0;
    private static final int TYPE_ACCESS     = 1;

    /**
     * Time is kept as text exactly as set, with no parsing or format check.
     */
    private String time;
    private String username;
    private String eventName;
    private String zone;
    private String readerTitle;
    private String door;
    private String lpr;
    private String activityAttribute;
    private String iconColor;
    private String alarm;
    private int verificationType;
    /**
     * Integer code for the event image; this class never converts it to a resource.
     */
    private int eventIcon;
    /**
     * Defaults to 0, so an object whose type was never set counts as attendance.
     */
    private int type;
    private boolean edited;
    /**
     * Plain markers; nothing in this class reads them besides their getters.
     */
    private boolean hidden;


    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getEventName()
    {
        return eventName;
    }

    public void setEventName(String eventName)
    {
        this.eventName = eventName;
    }

    public String getZone()
    {
        return zone;
    }

    public void setZone(String zone)
    {
        this.zone = zone;
    }

    public String getReaderTitle()
    {
        return readerTitle;
    }

    public void setReaderTitle(String readerTitle)
    {
        this.readerTitle = readerTitle;
    }

    public String getDoor()
    {
        return door;
    }

    public void setDoor(String door)
    {
        this.door = door;
    }

    public void setLpr(String lpr)
    {
        this.lpr = lpr;
    }

    public String getLpr()
    {
        return lpr;
    }

    public int getEventIcon()
    {
        return eventIcon;
    }

    public void setEventIcon(int eventIcon)
    {
        this.eventIcon = eventIcon;
    }

    public int getVerificationType()
    {
        return verificationType;
    }

    public void setVerificationType(int verificationType)
    {
        this.verificationType = verificationType;
    }

    public String getAlarm()
    {
        return alarm;
    }

    public void setAlarm(String alarm)
    {
        this.alarm = alarm;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getIconColor()
    {
        return iconColor;
    }

    public void setIconColor(String iconColor)
    {
        this.iconColor = iconColor;
    }

    public boolean isAttendanceType()
    {
        return (type == TYPE_ATTENDANCE);
    }

    public boolean isAccessType()
    {
        return (type == TYPE_ACCESS);
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public boolean isEdited()
    {
        return edited;
    }

    public void setEdited(boolean edited)
    {
        this.edited = edited;
    }

    public String getActivityAttribute()
    {
        return activityAttribute;
    }

    public void setActivityAttribute(String activityAttribute)
    {
        this.activityAttribute = activityAttribute;
    }
}
