/*
 * Holds a time (optionally with date) activity attribute as a millisecond timestamp. It keeps the
 * inherited text value as the formatted display string. Each change of timestamp rebuilds that
 * string. A timestamp of -1 means unset and shows "-". For JSON, the timestamp goes through
 * EsDateUtil.gmtToTime with the device time zone and is then sent in whole seconds.
 */
package cz.solledor.mobile.sysdo.model.activity;

import cz.solledor.mobile.sysdo.util.EsDateUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class EsActivityAttributeDataTime extends EsActivityAttributeDataText {

    private long timestamp;
    /**
     * Fixed at construction. When true, the display string gets a date prefix.
     */
    private final boolean showDate;

    public EsActivityAttributeDataTime(int type, int systemId, String label, int required, long timestamp, boolean showDate) {
        super(type, systemId, label, required, false);
        this.timestamp = timestamp;

        this.showDate = showDate;

        // Runs after showDate is assigned, because setStringValue reads it. The super call also
        // fixes isMultiline to false.
        setStringValue();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        setStringValue();
    }

    public int getRequired() {
        return required;
    }


    // -1 means no time set
    private void setStringValue() {
        if (timestamp == -1L) {
            this.value = "-";
        } else {
            // Formats in the default locale and the JVM default time zone. With showDate the
            // string is "dd.MM.yyyy", two spaces, then "HH:mm"; without it, only "HH:mm".
            this.value = ((showDate ? (new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())).format(this.timestamp) + "  " : ""))
                    + (new SimpleDateFormat("HH:mm", Locale.getDefault())).format(this.timestamp);
        }
    }

    @Override
    public String getJsonString() {
        JSONObject data = new JSONObject();

        try {
            data.put("jj", systemId);
            data.put("jl", type);
            // Integer division by 1000 drops milliseconds, so a converted 90,500 ms becomes "90".
            // An unset timestamp sends "".
            data.put("jn", timestamp != -1L ? String.valueOf(EsDateUtil.gmtToTime(timestamp, TimeZone.getDefault()) / 1000) : "");
            data.put("jk", label);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }
}
