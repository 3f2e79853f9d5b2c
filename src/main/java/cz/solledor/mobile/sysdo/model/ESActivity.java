/*
 * Realm-persisted activity type keyed by systemId, holding a title, a data string that
 * hasEditableAttribute parses as a JSON array of attribute components, and an integer bit flag
 * read through getFlagBit. It is also Parcelable: writeToParcel writes systemId, title, data and
 * flag, and the Parcel constructor reads them back in that same order.
 */
package cz.solledor.mobile.sysdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import cz.solledor.mobile.sysdo.model.activity.EsActivityAttribute;
import cz.solledor.mobile.sysdo.util.ESParserUtil;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;

public class ESActivity extends RealmObject implements Parcelable {

    /**
     * Single-bit masks intended for getFlagBit.
     */
    public static final int FLAG_HAS_TIME_LENGTH_FSM = 1;
    public static final int FLAG_SET_START_TIME = 2;

    @PrimaryKey
    private int systemId;
    private String title;
    private String data;
    private int flag;

    public ESActivity() {
    }

    /**
     * Parses data as a JSONArray, turns it into attributes with
     * ESParserUtil.parseActivityComponent, and returns true if any attribute reports isEditable. A
     * JSONException is printed and leaves the result false, so malformed data reads as having no
     * editable attribute.
     */
    public boolean hasEditableAttribute() {
        boolean hasEditableAttribute = false;
        try {
            for (EsActivityAttribute attribute : ESParserUtil.parseActivityComponent(new JSONArray(getData()))) {
                if (attribute.isEditable()) {
                    hasEditableAttribute = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasEditableAttribute;
    }

    // Parcelling part
    public ESActivity(Parcel in) {
        // The read order must mirror writeToParcel exactly, because Parcel values carry no names.
        this.systemId = in.readInt();
        this.title = in.readString();
        this.data = in.readString();
        this.flag = in.readInt();
    }

    public int getSystemId() {
        return systemId;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * True only when every bit of the mask is set. For example, flag 3 with mask 2 gives 3&2=2, so
     * true; flag 1 with mask 3 gives 1&3=1, not 3, so false.
     */
    public boolean getFlagBit(int mask) {
        return (flag & mask) == mask;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(systemId);
        dest.writeString(title);
        dest.writeString(data);
        dest.writeInt(flag);
    }

    public static final Parcelable.Creator<ESActivity> CREATOR
            = new Parcelable.Creator<ESActivity>() {
        public ESActivity createFromParcel(Parcel in) {
            return new ESActivity(in);
        }

        public ESActivity[] newArray(int size) {
            return new ESActivity[size];
        }
    };
}
