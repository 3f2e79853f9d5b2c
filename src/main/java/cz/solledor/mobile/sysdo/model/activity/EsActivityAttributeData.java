/*
 * Abstract base for one attribute of an activity form. The constructor sets the protected type,
 * system id, label and required flag, and each subclass supplies its own JSON text and validity
 * rule.
 */
package cz.solledor.mobile.sysdo.model.activity;

public abstract class EsActivityAttributeData {

    protected int systemId;
    protected int type;
    protected String label;
    protected int required;

    /**
     * Type comes first, as the callers pass it.
     */
    public EsActivityAttributeData(int type, int systemId, String label, int required) {
        this.type = type;
        this.systemId = systemId;
        this.label = label;
        this.required = required;
    }

    public int getSystemId() {
        return systemId;
    }

    public String getLabel() {
        return label;
    }

    public abstract String getJsonString();

    public abstract boolean isValid();
}
