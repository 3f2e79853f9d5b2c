/*
 * Pairs an activity with one of its attributes, each as an integer id and a title, and carries the
 * pair between components as a Parcelable. The Parcel constructor reads the id, attribute title,
 * activity title and activity id in exactly the order writeToParcel writes them. Changing one side
 * without the other mixes up the fields.
 */
package cz.solledor.mobile.sysdo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EsAccessTypeAttribute implements Parcelable
{
    private int activityAttributeId;
    private String activityAttributeTitle;
    private String activityTitle;
    private int activityId;

    /**
     * Leaves ids at 0 and titles null until the setters fill them.
     */
    public EsAccessTypeAttribute()
    {
    }


    public int getActivityAttributeId()
    {
        return activityAttributeId;
    }

    public void setActivityAttributeId(int activityAttributeId)
    {
        this.activityAttributeId = activityAttributeId;
    }

    public String getActivityAttributeTitle()
    {
        return activityAttributeTitle;
    }

    public void setActivityAttributeTitle(String activityAttributeTitle)
    {
        this.activityAttributeTitle = activityAttributeTitle;
    }

    public String getActivityTitle()
    {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle)
    {
        this.activityTitle = activityTitle;
    }

    public int getActivityId()
    {
        return activityId;
    }

    public void setActivityId(int activityId)
    {
        this.activityId = activityId;
    }

    public EsAccessTypeAttribute(Parcel in)
    {
        // Reordering the two int reads here alone would put the activity id into the attribute id,
        // with no error raised.
        activityAttributeId    = in.readInt();
        activityAttributeTitle = in.readString();
        activityTitle          = in.readString();
        activityId             = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here defines the layout that the Parcel constructor and CREATOR depend on.
        dest.writeInt(this.activityAttributeId);
        dest.writeString(this.activityAttributeTitle);
        dest.writeString(this.activityTitle);
        dest.writeInt(this.activityId);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public static final Creator<EsAccessTypeAttribute> CREATOR = new Creator<EsAccessTypeAttribute>()
    {
        @Override
        public EsAccessTypeAttribute createFromParcel(Parcel in)
        {
            return new EsAccessTypeAttribute(in);
        }

        @Override
        public EsAccessTypeAttribute[] newArray(int size)
        {
            return new EsAccessTypeAttribute[size];
        }
    };
}
