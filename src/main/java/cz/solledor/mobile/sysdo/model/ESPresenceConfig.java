/*
 * Wraps a JSON array of presence item codes, the PM_ constants, and answers for each code whether
 * it is listed. The array crosses component boundaries as its JSON text, which is parsed again
 * when the object is rebuilt from a Parcel. Each isX query serializes the array and searches that
 * text for the code's decimal form.
 */
package cz.solledor.mobile.sysdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

public class ESPresenceConfig implements Parcelable
{
    public static final int PM_PHOTO = 0;
    public static final int PM_PHONE_WORK = 1;
    public static final int PM_EMAIL_WORK = 2;
    public static final int PM_LAST_EVENT = 3;
    public static final int PM_SKYPE = 4;
    public static final int PM_POSITION = 5;
    public static final int PM_PHONE_PERSONAL = 6;
    public static final int PM_EMAIL_PERSONAL = 7;
    public static final int PM_SECTION = 8;

    /**
     * Shared by reference: getItems and setItems hand out and take the same array, so outside
     * changes show up in later queries.
     */
    private JSONArray items;

    public ESPresenceConfig(JSONArray items)
    {
        this.items = items;
    }

    protected ESPresenceConfig(Parcel in)
    {
        try
        {
            // Text that fails to parse leaves an empty array, so every isX query then returns
            // false and building the object does not fail.
            this.items = new JSONArray(in.readString());
        } catch (JSONException ex)
        {
            this.items = new JSONArray();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.items.toString());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<ESPresenceConfig> CREATOR = new Creator<ESPresenceConfig>()
    {
        @Override
        public ESPresenceConfig createFromParcel(Parcel in)
        {
            return new ESPresenceConfig(in);
        }

        @Override
        public ESPresenceConfig[] newArray(int size)
        {
            return new ESPresenceConfig[size];
        }
    };

    public JSONArray getItems()
    {
        return items;
    }

    public void setItems(JSONArray items)
    {
        this.items = items;
    }

    public boolean isPhoto()
    {
        // Matches on the array's text, not on parsed elements. For items [0, 3] the text is
        // "[0,3]", which contains "0", so this returns true.
        return items.toString().contains(String.valueOf(PM_PHOTO));
    }

    public boolean isPhoneWork()
    {
        return items.toString().contains(String.valueOf(PM_PHONE_WORK));
    }

    public boolean isEmailWork()
    {
        return items.toString().contains(String.valueOf(PM_EMAIL_WORK));
    }

    public boolean isLastEvent()
    {
        return items.toString().contains(String.valueOf(PM_LAST_EVENT));
    }

    public boolean isSkype()
    {
        return items.toString().contains(String.valueOf(PM_SKYPE));
    }

    public boolean isPosition()
    {
        return items.toString().contains(String.valueOf(PM_POSITION));
    }

    public boolean isPhonePersonal()
    {
        return items.toString().contains(String.valueOf(PM_PHONE_PERSONAL));
    }

    public boolean isEmailPersonal()
    {
        return items.toString().contains(String.valueOf(PM_EMAIL_PERSONAL));
    }

    public boolean isSection()
    {
        return items.toString().contains(String.valueOf(PM_SECTION));
    }
}
