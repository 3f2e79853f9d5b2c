/*
 * Stores one terminal button as a Realm record keyed by id and lets it be passed between Android
 * components as a Parcelable. It also maps the numeric icon code to a drawable resource. The
 * Parcel constructor must read id, code, name, icon, row and flag in the same order that
 * writeToParcel writes them. The flag bit field decides whether the button counts as an activity
 * button.
 */
package cz.solledor.mobile.sysdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import cz.solledor.mobile.sysdo.R;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class TerminalButton extends RealmObject implements Parcelable {
    /**
     * The Realm primary key, so this value identifies the stored record.
     */
    @PrimaryKey
    private int id;
    private int code;
    private String name;
    private String color;
    private int icon;
    private int row;
    /**
     * A bit field: isActivityButton tests only bit FLAG_HAVE_ATTRIBUTE (value 1), so the other
     * bits are ignored by the code here.
     */
    private int flag;

    public static final int BUNDLE_DEFAULT_ID = 0;

    /**
     * Icon codes as stored in the icon field. getIconResource maps each one to a drawable.
     * ICON_UNKNOWN (3) has no case of its own, so it takes the default unknown drawable along with
     * every unlisted code.
     */
    private static final int ICON_WC = 7;
    private static final int ICON_DOCTOR = 5;
    private static final int ICON_IN = 1;
    private static final int ICON_OUT = 2;
    private static final int ICON_PAUSE = 4;
    public static final int ICON_UNKNOWN = 3;
    private static final int ICON_SMOKING = 8;
    private static final int ICON_BUS_TRIP = 6;
    private static final int ICON_BUS_TRIP2 = 19;
    private static final int ICON_SELFIE = 9;
    private static final int ICON_MEETING = 10;
    private static final int ICON_PRIVATE_LEAVE = 11;
    private static final int ICON_TRAINING = 12;
    private static final int ICON_VACATION = 13;
    private static final int ICON_SICKNESS = 14;
    private static final int ICON_OCR = 15;
    private static final int ICON_COMPENSATION_TIME = 16;
    private static final int ICON_DOCTOR_IN = 17;
    private static final int ICON_SALDO = 18;
    private static final int ICON_ICON_WORK = 20;
    private static final int ICON_HOME_OFFICE_IN = 21;
    private static final int ICON_HOME_OFFICE_OUT = 22;
    private static final int ICON_EMERGENCY = 23;

    private static final int FLAG_HAVE_ATTRIBUTE = 1;

    /**
     * Realm model classes need a public no-argument constructor to build instances when reading
     * records.
     */
    public TerminalButton() {}

    /**
     * Leaves row and flag at 0 and color null, so a button made this way reports false from
     * isActivityButton.
     */
    public TerminalButton(int id, int code, String name, int icon) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.icon = icon;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Reordering one side without the
     * other would shift every later value into the wrong field.
     */
    private TerminalButton(Parcel in) {
        this.id = in.readInt();
        this.code = in.readInt();
        this.name = in.readString();
        this.icon = in.readInt();
        this.row = in.readInt();
        this.flag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.id);
        out.writeInt(this.code);
        out.writeString(this.name);
        out.writeInt(this.icon);
        out.writeInt(this.row);
        out.writeInt(this.flag);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and typed arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<TerminalButton> CREATOR = new Parcelable.Creator<TerminalButton>() {
        public TerminalButton createFromParcel(Parcel in) {
            return new TerminalButton(in);
        }

        public TerminalButton[] newArray(int size) {
            return new TerminalButton[size];
        }
    };

    /**
     * Zero declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Masks flag with 1. For example, flag 3 gives 3 & 1 = 1, so true; flag 2 gives 2 & 1 = 0, so
     * false.
     */
    public boolean isActivityButton()
    {
        return (getFlag() & FLAG_HAVE_ATTRIBUTE) == FLAG_HAVE_ATTRIBUTE;
    }

    /**
     * Uses the stored icon code with the static mapping below.
     */
    public int getIconResource()
    {
        return getIconResource(getIcon());
    }

    /**
     * Returns a drawable resource id for any int. For example, 19 gives business_trip2 and 6 gives
     * business_trip, while 3, 0 or any other code without a case gives unknown.
     */
    public static int getIconResource(int icon)
    {
        int iconResource;

        switch(icon)
        {
            case ICON_IN:
                iconResource = R.drawable.arrival;
                break;
            case ICON_OUT:
                iconResource = R.drawable.exit;
                break;
            case ICON_PAUSE:
                iconResource = R.drawable.pause;
                break;
            case ICON_DOCTOR_IN:
                iconResource = R.drawable.arrival_doctor;
                break;
            case ICON_DOCTOR:
                iconResource = R.drawable.doctor;
                break;
            case ICON_BUS_TRIP2:
                iconResource = R.drawable.business_trip2;
                break;
            case ICON_HOME_OFFICE_IN:
                iconResource = R.drawable.home_office_in;
                break;
            case ICON_HOME_OFFICE_OUT:
                iconResource = R.drawable.home_office_out;
                break;
            case ICON_EMERGENCY:
                iconResource = R.drawable.button_emergency;
                break;
            case ICON_BUS_TRIP:
                iconResource = R.drawable.business_trip;
                break;
            case ICON_WC:
                iconResource = R.drawable.wc;
                break;
            case ICON_SMOKING:
                iconResource = R.drawable.smoke;
                break;
            case ICON_SELFIE:
                iconResource = R.drawable.selfie;
                break;
            case ICON_MEETING:
                iconResource = R.drawable.meeting;
                break;
            case ICON_PRIVATE_LEAVE:
                iconResource = R.drawable.private_leave;
                break;
            case ICON_TRAINING:
                iconResource = R.drawable.school;
                break;
            case ICON_VACATION:
                iconResource = R.drawable.vacation;
                break;
            case ICON_SICKNESS:
                iconResource = R.drawable.sickness;
                break;
            case ICON_OCR:
                iconResource = R.drawable.ocr;
                break;
            case ICON_COMPENSATION_TIME:
                iconResource = R.drawable.overtime;
                break;
            case ICON_SALDO:
                iconResource = R.drawable.saldo;
                break;
            case ICON_ICON_WORK:
                iconResource = R.drawable.button_work;
                break;
            // Because the default assigns a drawable, every input code yields a resource id.
            default:
                iconResource = R.drawable.unknown;
        }

        return iconResource;
    }

    public int getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public int getIcon() {
        return icon;
    }

    public int getRow() {
        return row;
    }

    public int getFlag() {
        return flag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "TerminalButton{" +
                "id=" + id +
                ", code=" + code +
                ", name='" + name + '\'' +
                ", color='" + color + '\'' +
                ", icon=" + icon +
                ", row=" + row +
                ", flag=" + flag +
                '}';
    }
}
