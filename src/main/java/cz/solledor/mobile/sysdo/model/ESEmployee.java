/*
 * Plain Parcelable holder, not stored in Realm, for an employee's contact and display data. That
 * data covers names, position, section, work and personal phones and emails, skype, an access text
 * with its time and icon, a color, a plan icon number and four color strings for light and dark
 * variants. writeToParcel writes all 18 fields in one fixed order, and the Parcel constructor
 * reads them back in the same order, so the two must change together. The four color strings start
 * as empty strings. Other strings stay null until set, and numbers stay 0.
 */
package cz.solledor.mobile.sysdo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ESEmployee implements Parcelable {

    private String firstName;
    private String lastName;
    private String position;
    private String section;
    private String workPhone;
    private String workEmail;
    private String personalEmail;
    private String personalPhone;
    private String skype;
    private String access;
    /**
     * Stored as long and parceled with writeLong/readLong, although its setter accepts only an
     * int.
     */
    private long accessTime;
    private int accessIcon;
    private int color;
    private int planIconNumber;
    /**
     * Initialized to empty so these color getters return non-null unless a setter or the parcel
     * assigns null.
     */
    private String backgroundColor = "";
    private String borderColor = "";
    private String backgroundColorDark = "";
    private String borderColorDark = "";

    public ESEmployee() {
    }

    // Parcelling part
    public ESEmployee(Parcel in) {
        // Field order and types must match writeToParcel one to one. For example, reading
        // accessTime with readInt instead of readLong would shift every later value.
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.position = in.readString();
        this.section = in.readString();
        this.workPhone = in.readString();
        this.workEmail = in.readString();
        this.personalEmail = in.readString();
        this.personalPhone = in.readString();
        this.skype = in.readString();
        this.access = in.readString();
        this.accessTime = in.readLong();
        this.accessIcon = in.readInt();
        this.color = in.readInt();
        this.planIconNumber = in.readInt();
        this.backgroundColor = in.readString();
        this.borderColor = in.readString();
        this.backgroundColorDark = in.readString();
        this.borderColorDark = in.readString();
    }

    /**
     * Sets only the names, work phone and work email. Every other string except the four color
     * strings stays null, and every number stays 0.
     */
    public ESEmployee(String firstName, String lastName, String workPhone, String workEmail) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.workPhone = workPhone;
        this.workEmail = workEmail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(position);
        dest.writeString(section);
        dest.writeString(workPhone);
        dest.writeString(workEmail);
        dest.writeString(personalEmail);
        dest.writeString(personalPhone);
        dest.writeString(skype);
        dest.writeString(access);
        // The only long in the parcel, so it must be paired with readLong on the reading side.
        dest.writeLong(accessTime);
        dest.writeInt(accessIcon);
        dest.writeInt(color);
        dest.writeInt(planIconNumber);
        dest.writeString(backgroundColor);
        dest.writeString(borderColor);
        dest.writeString(backgroundColorDark);
        dest.writeString(borderColorDark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPosition() {
        return position;
    }

    public String getSection() {
        return section;
    }

    /**
     * Joins with a single space using string concatenation, so a null part appears as the text
     * "null". For example, first name "Jan" with a null last name gives "Jan null".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public String getWorkEmail() {
        return workEmail;
    }

    public String getPersonalEmail() {
        return personalEmail;
    }

    public String getPersonalPhone() {
        return personalPhone;
    }

    public String getSkype() {
        return skype;
    }

    public String getAccess() {
        return access;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public int getAccessIcon() {
        return accessIcon;
    }

    public int getColor() {
        return color;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getBackgroundColorDark() {
        return backgroundColorDark;
    }

    public String getBorderColorDark() {
        return borderColorDark;
    }

    public int getPlanIconNumber() {
        return planIconNumber;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public void setWorkEmail(String workEmail) {
        this.workEmail = workEmail;
    }

    public void setPersonalEmail(String personalEmail) {
        this.personalEmail = personalEmail;
    }

    public void setPersonalPhone(String personalPhone) {
        this.personalPhone = personalPhone;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    /**
     * The int argument is widened to long, so values beyond the int range cannot be set through
     * this method even though the field can hold them.
     */
    public void setAccessTime(int accessTime) {
        this.accessTime = accessTime;
    }

    public void setAccessIcon(int accessIcon) {
        this.accessIcon = accessIcon;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPlanIconNumber(int number) {
        this.planIconNumber = number;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Sets the dark-variant background color string, kept separate from the light value set by
     * setBackgroundColor.
     */
    public void setBackgroundColorDark(String backgroundColor) {
        this.backgroundColorDark = backgroundColor;
    }

    /**
     * Sets the dark-variant border color string, kept separate from the light value set by
     * setBorderColor.
     */
    public void setBorderColorDark(String borderColor) {
        this.borderColorDark = borderColor;
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor, and newArray
     * allocates an array of null entries of the requested size.
     */
    public static final Parcelable.Creator<ESEmployee> CREATOR
            = new Parcelable.Creator<ESEmployee>() {
        public ESEmployee createFromParcel(Parcel in) {
            return new ESEmployee(in);
        }

        public ESEmployee[] newArray(int size) {
            return new ESEmployee[size];
        }
    };
}
