/*
 * Holds a plan entry's numeric icon code with a text label and turns the code into a drawable. The
 * object moves between Android components as a Parcelable. It writes the code and then the label,
 * and the Parcel constructor reads them back in that same order. The static getIcon maps each
 * known code from 1 to 19 to its own drawable resource through ContextCompat, and every other code
 * falls back to the unknown image. The instance getIcon passes its stored code to that static
 * method.
 */
package cz.solledor.mobile.sysdo.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import cz.solledor.mobile.sysdo.R;

public class ESPlanIcon implements Parcelable
{
    /**
     * Codes 1 to 19 are the values kept in icon. They are private, so callers pass raw numbers to
     * setIcon or to the static getIcon.
     */
    private static final int OVERTIME = 1;
    private static final int COMPENSATION = 2;
    private static final int PAID_OVERTIME = 3;
    private static final int VACATION = 4;
    private static final int PAID_LEAVE = 5;
    private static final int UNPAIND_LEAVE = 6;
    private static final int DOCTOR = 7;
    private static final int BUS_LEAVE = 8;
    private static final int TRANSFER = 9;
    private static final int PRIVATE_LEAVE = 10;
    private static final int SICKNESS = 11;
    private static final int MATERNITY_LEAVE = 12;
    private static final int PARENTAL_LEAVE = 13;
    private static final int FAMILY_CARE = 14;
    private static final int HOLIDAY = 15;
    private static final int SICK_DAY = 16;
    private static final int HOME_OFFICE = 17;
    private static final int BUS_LEAVE_2 = 18;
    private static final int EMERGENCY = 19;

    /**
     * Icon code. It stays 0 when the object is built with the empty constructor and the code is
     * never set, and 0 matches no case, so it draws as unknown.
     */
    private int icon;
    private String label;

    public ESPlanIcon()
    {
    }

    public ESPlanIcon(Parcel in)
    {
        // Reads in the order writeToParcel wrote, int code first and then label; swapping either
        // side garbles every object rebuilt from a Parcel.
        this.icon = in.readInt();
        this.label = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.icon);
        dest.writeString(this.label);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<ESPlanIcon> CREATOR = new Creator<ESPlanIcon>()
    {
        @Override
        public ESPlanIcon createFromParcel(Parcel in)
        {
            return new ESPlanIcon(in);
        }

        @Override
        public ESPlanIcon[] newArray(int size)
        {
            return new ESPlanIcon[size];
        }
    };

    /**
     * Resolves the drawable on each call with the given context, so the result follows that
     * context's resources rather than a cached image.
     */
    public Drawable getIcon(Context context)
    {
        return getIcon(context, this.icon);
    }

    public String getLabel()
    {
        return label;
    }

    public void setIcon(int icon)
    {
        this.icon = icon;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * For example, code 7 picks the doctor image, while 42 or 0 reach the default and pick the
     * unknown image. A new code needs both a constant and a case here, or it shows as unknown.
     */
    public static Drawable getIcon(Context context, int icon)
    {
        Drawable res;
        switch (icon)
        {
            case BUS_LEAVE:
                res = ContextCompat.getDrawable(context, R.drawable.plan_bus_leave);
                break;
            case COMPENSATION:
                res = ContextCompat.getDrawable(context, R.drawable.plan_compensation);
                break;
            case DOCTOR:
                res = ContextCompat.getDrawable(context, R.drawable.plan_doctor);
                break;
            case OVERTIME:
                res = ContextCompat.getDrawable(context, R.drawable.plan_overtime);
                break;
            case PAID_LEAVE:
                res = ContextCompat.getDrawable(context, R.drawable.plan_paid_leave);
                break;
            case PAID_OVERTIME:
                res = ContextCompat.getDrawable(context, R.drawable.plan_paid_overtime);
                break;
            case PRIVATE_LEAVE:
                res = ContextCompat.getDrawable(context, R.drawable.plan_private_leave);
                break;
            case SICKNESS:
                res = ContextCompat.getDrawable(context, R.drawable.plan_sickness);
                break;
            case TRANSFER:
                res = ContextCompat.getDrawable(context, R.drawable.plan_transfer);
                break;
            case UNPAIND_LEAVE:
                res = ContextCompat.getDrawable(context, R.drawable.plan_unpaid_leave);
                break;
            case VACATION:
                res = ContextCompat.getDrawable(context, R.drawable.plan_vacation);
                break;
            case MATERNITY_LEAVE:
                res = ContextCompat.getDrawable(context, R.drawable.plan_maternity_leave);
                break;
            case PARENTAL_LEAVE:
                res = ContextCompat.getDrawable(context, R.drawable.plan_parental_leave);
                break;
            case FAMILY_CARE:
                res = ContextCompat.getDrawable(context, R.drawable.plan_family_care);
                break;
            case HOLIDAY:
                res = ContextCompat.getDrawable(context, R.drawable.plan_holiday);
                break;
            case SICK_DAY:
                res = ContextCompat.getDrawable(context, R.drawable.plan_sickday);
                break;
            case HOME_OFFICE:
                res = ContextCompat.getDrawable(context, R.drawable.plan_homeoffice);
                break;
            case BUS_LEAVE_2:
                res = ContextCompat.getDrawable(context, R.drawable.plan_bus_leave_2);
                break;
            case EMERGENCY:
                res = ContextCompat.getDrawable(context, R.drawable.plan_emergency);
                break;
            default:
                res = ContextCompat.getDrawable(context, R.drawable.plan_unknown);
                break;
        }
        return res;
    }
}
