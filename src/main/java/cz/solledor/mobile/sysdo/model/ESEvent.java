/*
 * Stores one access event as a Realm object keyed by id and passes it between Android components
 * as a Parcelable. The three-argument constructor builds a new event: it takes the next id from
 * the database, stamps the current time in seconds, sets status to STATUS_NOT_SENT and puts
 * LOCATION_NULL_VALUE into the location fields until real values are set. getOrderTime exposes the
 * stored seconds for the UnsynchronizedData interface.
 */
package cz.solledor.mobile.sysdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * ES event
 *
 */

public class ESEvent extends RealmObject implements Parcelable, UnsynchronizedData {
    public static final int STATUS_NOT_SENT = 0;
    public static final int STATUS_SENT = 1;
    public static final int EVENT_CODE_UNKNOWN = -1;
    /**
     * Placeholder the constructor writes into lat, lng and accuracy, so these read -9999 until a
     * fix is set.
     */
    public static final int LOCATION_NULL_VALUE = -9999;
    public static final int MOCK_FALSE = 0;
    public static final int MOCK_TRUE = 1;

    public static final Creator<ESEvent> CREATOR = new Creator<ESEvent>() {
        @Override
        public ESEvent createFromParcel(Parcel in) {
            return new ESEvent(in);
        }

        @Override
        public ESEvent[] newArray(int size) {
            return new ESEvent[size];
        }
    };

    /**
     * Realm primary key; generateId supplies the largest stored id plus one so a new event gets a
     * fresh key.
     */
    @PrimaryKey
    private int id;
    private String userApiKey;
    private String login;
    private long time;
    private int accessType;
    private String tagId;
    private double lat;
    private double lng;
    private float accuracy;
    private int status;
    private int mock;
    private ESActivityData activityData;
    private int accessTypeAttributeId;

    public ESEvent() {
    }

    public ESEvent(String userApiKey, int accessType, String login) {
        // Runs a Realm query on each construction, so the default Realm must be configured before
        // this constructor is called.
        this.id = generateId();
        this.userApiKey = userApiKey;
        this.accessType = accessType;
        // Integer division drops the milliseconds: 12345678 ms becomes 12345 s.
        this.time = System.currentTimeMillis() / 1000; // current time in seconds
        this.tagId = ""; // placeholder
        this.lat = LOCATION_NULL_VALUE; // placeholder
        this.lng = LOCATION_NULL_VALUE; // placeholder
        this.accuracy = LOCATION_NULL_VALUE; // placeholder
        this.status = STATUS_NOT_SENT; // default
        this.mock = MOCK_FALSE; // default
        this.accessTypeAttributeId = 0; // default
        this.activityData = null;
        this.login = login;
    }

    /**
     * Reads the twelve parcelled fields in writeToParcel's order; activityData is not in the
     * parcel, so an unparcelled event has it null.
     */
    public ESEvent(Parcel parcel) {
        id = parcel.readInt();
        userApiKey = parcel.readString();
        login = parcel.readString();
        time = parcel.readLong();
        accessType = parcel.readInt();
        tagId = parcel.readString();
        lat = parcel.readDouble();
        lng = parcel.readDouble();
        accuracy = parcel.readFloat();
        status = parcel.readInt();
        mock = parcel.readInt();
        accessTypeAttributeId = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(userApiKey);
        parcel.writeString(login);
        parcel.writeLong(time);
        parcel.writeInt(accessType);
        parcel.writeString(tagId);
        parcel.writeDouble(lat);
        parcel.writeDouble(lng);
        parcel.writeFloat(accuracy);
        parcel.writeInt(status);
        parcel.writeInt(mock);
        parcel.writeInt(accessTypeAttributeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getUserApiKey() {
        return userApiKey;
    }

    public long getTime() {
        return time;
    }

    public int getAccessType() {
        return accessType;
    }

    public String getTagId() {
        return tagId;
    }

    public int getStatus() {
        return status;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public int getMock() {
        return mock;
    }

    public int getAccessTypeAttributeId() {
        return accessTypeAttributeId;
    }

    public ESActivityData getActivityData() {
        return activityData;
    }

    public String getLogin() {
        return login;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserApiKey(String userApiKey) {
        this.userApiKey = userApiKey;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setMock(int mock) {
        this.mock = mock;
    }

    public void setAccessTypeAttributeId(int accessTypeAttributeId) {
        this.accessTypeAttributeId = accessTypeAttributeId;
    }

    public void setActivityData(ESActivityData activityData) {
        this.activityData = activityData;
    }

    /**
     * Opens the default Realm, reads the largest stored id and closes the instance before
     * returning; an empty table gives null, so the first id is 1, and a largest id of 41 gives 42.
     */
    private static int generateId() {
        Realm realm = Realm.getDefaultInstance();
        Number currentIdNum = realm.where(ESEvent.class).max(ESEventFields.ID);
        realm.close();
        int nextId;
        if (currentIdNum == null) {
            nextId = 1;
        } else {
            nextId = currentIdNum.intValue() + 1;
        }
        return nextId;
    }

    /**
     * time is already in seconds.
     */
    @Override
    public int getOrderTime() {
        // Narrows the long seconds to int; a value above 2147483647 would wrap to a negative
        // number.
        return (int) time;
    }
}
