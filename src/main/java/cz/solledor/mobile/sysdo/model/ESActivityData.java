/*
 * Realm record of one logged activity entry, keyed by a local id and linked to an ESActivity
 * through activitySystemId, with a server systemId, start day, time, JSON data, title, sync state
 * and permission flags. The two full constructors mark a new entry with UNKNOWN_SYSTEM_ID,
 * STATE_NEW and both the editable and deletable flags. The id comes from the caller or from
 * generateId, which reads the highest stored id from the default Realm. startDay and time hold
 * seconds that the *Milis getters scale by 1000. Parceling writes and reads nine fields in one
 * fixed order.
 */
package cz.solledor.mobile.sysdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ESActivityData extends RealmObject implements UnsynchronizedData, Parcelable {

    /**
     * Value given to systemId by the full constructors before a server id is set.
     */
    public static final int UNKNOWN_SYSTEM_ID = -1;

    /**
     * State values: isNew tests for 0 and isRejected tests for 2. STATE_SEND has no dedicated test
     * here.
     */
    public static final int STATE_NEW = 0;
    public static final int STATE_SEND = 1;
    public static final int STATE_REJECTED = 2;

    /**
     * Distinct bits, so both can be combined in flag. The full constructors set 1|2 = 3.
     */
    public static final int FLAG_EDITABLE = 1;
    public static final int FLAG_DELETABLE = 2;

    @PrimaryKey
    private int id;
    private int systemId;
    private int startDay;
    /**
     * Defaults to -1 only when an instance is built without a constructor that sets it, such as
     * the no-argument or id-only one.
     */
    private int activitySystemId = -1;
    private int time;
    private String data;

    private String activityTitle;

    private int state;
    private int flag;

    public ESActivityData() {
    }

    public ESActivityData(int id) {
        this.id = id;
    }

    public ESActivityData(int id, int startDay, int time, String data, int activitySystemId) {
        this.id = id;
        this.systemId = UNKNOWN_SYSTEM_ID;
        this.startDay = startDay;
        this.time = time;
        this.data = data;
        this.activityTitle = "";
        this.activitySystemId = activitySystemId;
        this.state = STATE_NEW;
        this.flag = FLAG_EDITABLE | FLAG_DELETABLE;
    }

    /**
     * Differs from the previous constructor only in taking its id from generateId, which needs a
     * default Realm instance to be available.
     */
    public ESActivityData(int startDay, int time, String data, int activitySystemId) {
        this.id = generateId();
        this.systemId = UNKNOWN_SYSTEM_ID;
        this.startDay = startDay;
        this.time = time;
        this.data = data;
        this.activityTitle = "";
        this.activitySystemId = activitySystemId;
        this.state = STATE_NEW;
        this.flag = FLAG_EDITABLE | FLAG_DELETABLE;
    }

    // Parcelling part
    public ESActivityData(Parcel in) {
        // Order is id, systemId, activitySystemId, startDay, time, activityTitle, data, state,
        // flag, which is not the field declaration order. It must match writeToParcel.
        this.id = in.readInt();
        this.systemId = in.readInt();
        this.activitySystemId = in.readInt();
        this.startDay = in.readInt();
        this.time = in.readInt();
        this.activityTitle = in.readString();
        this.data = in.readString();
        this.state = in.readInt();
        this.flag = in.readInt();
    }

    public int getId() {
        return id;
    }

    public int getSystemId() {
        return systemId;
    }

    public int getStartDay() {
        return startDay;
    }

    public long getStartDayMilis() {
        // Casting to long before multiplying avoids int overflow. For example, 3,000,000 seconds
        // gives 3,000,000,000 ms, which is above the int maximum of 2,147,483,647.
        return startDay * (long) 1000;
    }

    public int getTime() {
        return time;
    }

    public long getTimeMilis() {
        return time * (long) 1000;
    }

    public String getData() {
        return data;
    }

    public int getActivitySystemId() {
        return activitySystemId;
    }

    public int getState() {
        return state;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public ESActivity getEsActivity() {
        // Looks up the ESActivity whose systemId equals activitySystemId in the default Realm and
        // returns the first match, or null if there is none.
        return Realm.getDefaultInstance().where(ESActivity.class).equalTo(ESActivityFields.SYSTEM_ID, activitySystemId).findFirst();
    }

    public boolean isDeletable() {
        // Both flag tests require the specific bit. For example, flag 2 is deletable but not
        // editable.
        return (flag & FLAG_DELETABLE) == FLAG_DELETABLE;
    }

    public boolean isEditable() {
        return (flag & FLAG_EDITABLE) == FLAG_EDITABLE;
    }

    public boolean isNew() {
        return state == STATE_NEW;
    }

    public boolean isRejected() {
        return state == STATE_REJECTED;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public void setActivitySystemId(int activitySystemId) {
        this.activitySystemId = activitySystemId;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public static int generateId() {
        // The max of the id column is null when the table is empty, which yields 1. Otherwise the
        // result is the max plus one; for example, a stored max of 41 yields 42.
        Number currentIdNum = Realm.getDefaultInstance().where(ESActivityData.class).max(ESActivityDataFields.ID);
        return currentIdNum != null ? (currentIdNum.intValue() + 1) : 1;
    }

    @Override
    public String toString() {
        return "ID:" + getId() + " SYSTEM_ID:" + systemId + " DATA:" + data + " START_DAY:" + startDay + " TIME:" + time + " ACTIVITY_SYSTEM_ID:" + activitySystemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(systemId);
        dest.writeInt(activitySystemId);
        dest.writeInt(startDay);
        dest.writeInt(time);
        dest.writeString(activityTitle);
        dest.writeString(data);
        dest.writeInt(state);
        dest.writeInt(flag);
    }

    public static final Parcelable.Creator<ESActivityData> CREATOR
            = new Parcelable.Creator<ESActivityData>() {
        public ESActivityData createFromParcel(Parcel in) {
            return new ESActivityData(in);
        }

        public ESActivityData[] newArray(int size) {
            return new ESActivityData[size];
        }
    };

    @Override
    public int getOrderTime() {
        return time;
    }
}
