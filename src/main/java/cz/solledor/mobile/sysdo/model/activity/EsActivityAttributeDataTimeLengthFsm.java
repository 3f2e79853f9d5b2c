/*
 * Holds a time-length attribute as two independent strings: value for display and seconds for
 * sending. The constructor always passes required 0.
 */
package cz.solledor.mobile.sysdo.model.activity;

import org.json.JSONException;
import org.json.JSONObject;

public class EsActivityAttributeDataTimeLengthFsm extends EsActivityAttributeData {

    /**
     * The two strings start empty and are set separately. Nothing here keeps them in step.
     */
    protected String value = "";
    protected String seconds = "";

    public EsActivityAttributeDataTimeLengthFsm(int type, int systemId, String label) {
        super(type, systemId, label, 0);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    /**
     * Only seconds reaches jn. The display value is not sent.
     */
    @Override
    public String getJsonString() {
        JSONObject data = new JSONObject();

        try {
            data.put("jj", systemId);
            data.put("jl", type);
            data.put("jn", seconds);
            data.put("jk", label);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * With required passed as 0, this returns false only if required becomes 1 and value is still
     * "".
     */
    @Override
    public boolean isValid() {
        return !((required == 1) && (value.equals("")));
    }
}
