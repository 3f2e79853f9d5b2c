/*
 * Holds an activity attribute whose answer is one EsActivityEnumValue. It sends that choice's
 * system id as JSON and reports the field invalid only when it is required and nothing has been
 * chosen.
 */
package cz.solledor.mobile.sysdo.model.activity;

import org.json.JSONException;
import org.json.JSONObject;

public class EsActivityAttributeDataEnum extends EsActivityAttributeData {

    /**
     * Null until a choice is made. Both getJsonString and isValid read null as "no answer".
     */
    private EsActivityEnumValue value;

    public EsActivityAttributeDataEnum(int type, int systemId, String label, int required) {
        super(type, systemId, label, required);
    }

    public EsActivityEnumValue getValue() {
        return value;
    }

    public void setValue(EsActivityEnumValue value) {
        this.value = value;
    }

    /**
     * Uses the same jj/jl/jn/jk layout as the other attribute data classes. Only the jn value
     * depends on the chosen item.
     */
    @Override
    public String getJsonString() {
        JSONObject data = new JSONObject();

        try {
            data.put("jj", systemId);
            data.put("jl", type);
            // An empty string when no value is chosen.
            data.put("jn", value != null ? value.getSystemId() : "");
            data.put("jk", label);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    @Override
    public boolean isValid() {
        // A required field needs a chosen value.
        return !((required == 1) && (value == null));
    }
}
