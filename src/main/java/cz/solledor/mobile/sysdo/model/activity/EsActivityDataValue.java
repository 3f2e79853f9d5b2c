/*
 * Turns a raw attribute string into display text according to its type, and keeps the raw value
 * for some types. setFormattedValue picks the branch. Time-length types give hours and minutes
 * from seconds. A bool gives a localized yes or no. A date-time gives a date and time from Unix
 * seconds. Any other type only copies the text. isHtml and isDateTime let the display side choose
 * how to render the result.
 */
package cz.solledor.mobile.sysdo.model.activity;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.base.App;
import cz.solledor.mobile.sysdo.util.EsDateUtil;

import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class EsActivityDataValue {

    private String label;
    private String formattedValue;
    /**
     * Stays null unless setValue or one of the typed branches of setFormattedValue assigns it.
     */
    private String value = null;
    private int type;
    private int systemId;

    public EsActivityDataValue(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFormattedValue() {
        return formattedValue;
    }

    public int getSystemId() {
        return systemId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    /**
     * Besides formattedValue, this also sets value for the time-length, bool and date-time types.
     * The default branch leaves value as it was.
     */
    public void setFormattedValue(String value) {
        switch (type) {
            // values given in seconds
            case EsActivityAttribute.TYPE_TIME_LENGTH:
            case EsActivityAttribute.TYPE_TIME_LENGTH_FSM:
            case EsActivityAttribute.TYPE_TIME_LENGTH_ACCESS_TEMPLATE:
            case EsActivityAttribute.TYPE_TIME_LENGTH_FSM_ACCESS_TEMPLATE:
                this.formattedValue = getTimeLength(value);
                // An empty input is kept as "-1" in value. formattedValue stays "" because
                // getTimeLength returns non-numeric input unchanged.
                if (value.equals("")) {
                    this.value = "-1";
                } else {
                    this.value = value;
                }
                break;
            case EsActivityAttribute.TYPE_BOOL:
                // Only exactly "1" counts as yes, so "0", "true" and "" all show no. The strings
                // are read through App.getContext().
                this.formattedValue = App.getContext().getResources().getString(value.equals("1") ? R.string.attribute_activity_bool_yes : R.string.attribute_activity_bool_no);
                this.value = value;
                break;
            case EsActivityAttribute.TYPE_DATE_TIME:
                this.formattedValue = getDateTimeValue(value);
                this.value = value;
                break;
            default:
                this.formattedValue = value;
                break;
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * StringUtils.isNumeric accepts only digits, so "", "-1" or "12.5" return unchanged. For 3725,
     * hours are 3725 / 3600 = 1 and minutes are (3725 % 3600) / 60 = 2, giving "01:02". Seconds
     * are dropped, and hours are not capped, so 360000 gives "100:00".
     */
    private static String getTimeLength(String value) {
        if (StringUtils.isNumeric(value)) {
            long time = Long.parseLong(value);
            value = new Formatter().format("%02d", time / 3600) + ":" + new Formatter().format("%02d", (time % 3600) / 60);
        }
        return value;
    }

    /**
     * Parses the digits as an int of seconds, multiplies by 1000L for milliseconds and passes the
     * result through EsDateUtil.toGmtTime with the device zone before formatting. Digit strings
     * beyond the int range make Integer.valueOf throw NumberFormatException.
     */
    private static String getDateTimeValue(String value) {
        if (StringUtils.isNumeric(value)) {
            int time = Integer.valueOf(value);
            value = (new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())).format(EsDateUtil.toGmtTime(time * 1000L, TimeZone.getDefault()));
        }
        return value;
    }

    /**
     * The caller uses this to decide whether formattedValue should be rendered as HTML.
     */
    public boolean isHtml() {
        return this.type == EsActivityAttribute.TYPE_HTML;
    }

    public boolean isDateTime() {
        return this.type == EsActivityAttribute.TYPE_DATE_TIME;
    }


    @Override
    public String toString() {
        return "EsActivityDataValue{" +
                "label='" + label + '\'' +
                ", formattedValue='" + formattedValue + '\'' +
                ", value='" + value + '\'' +
                ", type=" + type +
                ", systemId=" + systemId +
                '}';
    }
}
