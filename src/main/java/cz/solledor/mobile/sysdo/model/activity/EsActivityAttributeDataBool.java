/*
 * Holds a yes/no activity attribute answer and turns it into a JSON object string. The object
 * carries the system id under jj, the type under jl, the boolean under jn and the label under jk.
 */
package cz.solledor.mobile.sysdo.model.activity;

import org.json.JSONException;
import org.json.JSONObject;

public class EsActivityAttributeDataBool extends EsActivityAttributeData {

    /**
     * Starts false, so an untouched field serializes as false.
     */
    private boolean value;

    public EsActivityAttributeDataBool(int type, int systemId, String label, int required) {
        super(type, systemId, label, required);
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public String getJsonString() {
        JSONObject data = new JSONObject();

        // If a put fails, the stack trace is printed and the partly filled object is still
        // returned.
        try {
            data.put("jj", systemId);
            data.put("jl", type);
            data.put("jn", value);
            data.put("jk", label);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * Valid even when required, because a boolean always holds false or true.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
