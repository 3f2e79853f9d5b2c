/*
 * Holds an enrollment user's id and combined name-and-login string next to the inherited
 * enrollMask; unlike the reader, it is not Parcelable.
 */
package cz.solledor.mobile.sysdo.model;

/**
 * Enrollment user object
 *
 */

public class ESEnrollUser extends EnrollObject {

    private int id;
    private String fullNameAndLogin;

    public ESEnrollUser(){}

    public int getId() {
        return id;
    }

    public String getFullNameAndLogin() {
        return fullNameAndLogin;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFullNameAndLogin(String fullNameAndLogin) {
        this.fullNameAndLogin = fullNameAndLogin;
    }

    /**
     * Includes the inherited enrollMask next to id and name.
     */
    @Override
    public String toString() {
        return "ESEnrollUser{" +
                "id=" + id +
                ", fullNameAndLogin='" + fullNameAndLogin + '\'' +
                ", enrollMask=" + enrollMask +
                '}';
    }

}
