/*
 * Holds a typed-in activity attribute answer as a string and tells the input field which Android
 * keyboard to show. Validity depends on whether the field is required and whether the string is
 * still empty. The class is also the base for the time attribute, which reuses value as its
 * display text.
 */
package cz.solledor.mobile.sysdo.model.activity;

import android.text.InputType;

import org.json.JSONException;
import org.json.JSONObject;

public class EsActivityAttributeDataText extends EsActivityAttributeData {

    /**
     * Starts as an empty string. isValid treats exactly "" as unanswered.
     */
    protected String value = "";
    protected boolean isMultiline;

    public EsActivityAttributeDataText(int type, int systemId, String label, int required, boolean isMultiline) {
        super(type, systemId, label, required);
        this.isMultiline = isMultiline;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * TYPE_INT gives a decimal number keyboard, and TYPE_STRING with isMultiline gives multi-line
     * text. Every other case, including single-line TYPE_STRING, gives plain text.
     */
    public int getInputType() {
        if (type == EsActivityAttribute.TYPE_INT) {
            return InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER;
        } else if (type == EsActivityAttribute.TYPE_STRING && isMultiline) {
            return InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT;
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public String getJsonString() {
        JSONObject data = new JSONObject();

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

    @Override
    public boolean isValid() {
        // Invalid only when required is 1 and value is exactly "". For example, " " passes, and
        // any value passes when required is 0.
        return !((required == 1) && (value.equals("")));
    }
}
