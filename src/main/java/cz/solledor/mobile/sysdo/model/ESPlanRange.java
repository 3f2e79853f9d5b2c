/*
 * Describes one segment of a plan as a kind (work or pause), a flex marker, and a start and end
 * given as percentages, and passes it between components as a Parcelable.
 */
package cz.solledor.mobile.sysdo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ESPlanRange implements Parcelable
{
    /**
     * Values expected in type; setType stores any int without checking it against these.
     */
    public static final int TYPE_WORK = 1;
    public static final int TYPE_PAUSE = 2;

    private int type;
    private boolean flex;
    private int fromPercent;
    private int toPercent;

    public ESPlanRange()
    {
    }

    public ESPlanRange(Parcel in)
    {
        this.type = in.readInt();
        // The boolean travels as one byte, written as 1 or 0 and read back as true for any nonzero
        // byte.
        this.flex = in.readByte() != 0;
        // fromPercent and toPercent are kept exactly as set, with no range check and no required
        // ordering between them.
        this.fromPercent = in.readInt();
        this.toPercent = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.type);
        dest.writeByte((byte) (this.flex ? 1 : 0));
        dest.writeInt(this.fromPercent);
        dest.writeInt(this.toPercent);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<ESPlanRange> CREATOR = new Creator<ESPlanRange>()
    {
        @Override
        public ESPlanRange createFromParcel(Parcel in)
        {
            return new ESPlanRange(in);
        }

        @Override
        public ESPlanRange[] newArray(int size)
        {
            return new ESPlanRange[size];
        }
    };

    public int getType()
    {
        return type;
    }

    public boolean getFlex()
    {
        return flex;
    }

    public int getFromPercent()
    {
        return fromPercent;
    }

    public int getToPercent()
    {
        return toPercent;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setFlex(boolean flex)
    {
        this.flex = flex;
    }

    public void setFromPercent(int fromPercent)
    {
        this.fromPercent = fromPercent;
    }

    public void setToPercent(int toPercent)
    {
        this.toPercent = toPercent;
    }
}
