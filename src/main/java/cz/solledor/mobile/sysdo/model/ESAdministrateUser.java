/*
 * Parcelable user entry, extending EnrollObject, that holds an id, a combined name-and-login text
 * and an administrationFlag bitmask. Seven single-bit masks are each exposed through one boolean
 * getter, and all of them route through isAdministrationFlag. writeToParcel writes id, name and
 * flag, and the protected Parcel constructor used by CREATOR reads them back in that same order.
 */
package cz.solledor.mobile.sysdo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ESAdministrateUser extends EnrollObject implements Parcelable {

    /**
     * Powers of two from 1 to 64, so each occupies its own bit and they can be combined. For
     * example, 9 means card plus password.
     */
    private static final int FLAG_CARD = 1;
    private static final int FLAG_FP = 2;
    private static final int FLAG_FACE = 4;
    private static final int FLAG_PASSWORD = 8;
    private static final int FLAG_PHOTO = 16;
    private static final int FLAG_LPR = 32;
    private static final int FLAG_CARD_NFC = 64;

    private int id;
    private String fullNameAndLogin;
    private int administrationFlag;

    public ESAdministrateUser() {
    }

    // Parcelling part
    protected ESAdministrateUser(Parcel in) {

        // Must read in the same order that writeToParcel writes: int, string, int.
        this.id = in.readInt();
        this.fullNameAndLogin = in.readString();
        this.administrationFlag = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getFullNameAndLogin() {
        return fullNameAndLogin;
    }

    public boolean isAdministrationCard() {
        return isAdministrationFlag(FLAG_CARD);
    }

    public boolean isAdministrationFingerprint() {
        return isAdministrationFlag(FLAG_FP);
    }

    public boolean isAdministrationFace() {
        return isAdministrationFlag(FLAG_FACE);
    }

    public boolean isAdministrationPassword() {
        return isAdministrationFlag(FLAG_PASSWORD);
    }

    public boolean isAdministrationPhoto() {
        return isAdministrationFlag(FLAG_PHOTO);
    }

    public boolean isAdministrationLpr() {
        return isAdministrationFlag(FLAG_LPR);
    }

    public boolean isAdministrationCardNfc() {
        return isAdministrationFlag(FLAG_CARD_NFC);
    }

    /**
     * True when all bits of the given mask are set, which for these single-bit masks is a plain
     * bit test. For example, with administrationFlag 9, card gives 9&1=1, so true, and fingerprint
     * gives 9&2=0, so false.
     */
    private boolean isAdministrationFlag(int flag) {
        return (administrationFlag & flag) == flag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFullNameAndLogin(String fullNameAndLogin) {
        this.fullNameAndLogin = fullNameAndLogin;
    }

    /**
     * Replaces the whole bitmask at once. Individual rights cannot be changed one by one through
     * this class.
     */
    public void setAdministrationFlag(int administrationFlag) {
        this.administrationFlag = administrationFlag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(fullNameAndLogin);
        dest.writeInt(administrationFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ESAdministrateUser> CREATOR = new Creator<ESAdministrateUser>() {
        @Override
        public ESAdministrateUser createFromParcel(Parcel in) {
            return new ESAdministrateUser(in);
        }

        @Override
        public ESAdministrateUser[] newArray(int size) {
            return new ESAdministrateUser[size];
        }
    };
}
