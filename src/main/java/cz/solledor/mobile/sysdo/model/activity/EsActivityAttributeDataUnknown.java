/*
 * Stands in for an attribute type with no dedicated handling. It keeps the common id, type and
 * label, and sends the literal "UNKNOWN_TYPE" as jn.
 */
package cz.solledor.mobile.sysdo.model.activity;

import org.json.JSONException;
import org.json.JSONObject;

public class EsActivityAttributeDataUnknown extends EsActivityAttributeData {

    public EsActivityAttributeDataUnknown(int type, int systemId, String label, int required) {
        super(type, systemId, label, required);
    }

    @Override
    public String getJsonString() {
        JSONObject data = new JSONObject();

        try {
            data.put("jj", systemId);
            data.put("jl", type);
            data.put("jn", "UNKNOWN_TYPE");
            data.put("jk", label);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * Always valid, so an unknown type never blocks input.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
