/*
 * String names of ESActivityData fields, used in Realm queries such as the max on ID in
 * generateId. Each value must equal the Java field name, because Realm resolves fields by this
 * text.
 */
package cz.solledor.mobile.sysdo.model;

public final class ESActivityDataFields {

    public static final String ID = "id";
    public static final String SYSTEM_ID = "systemId";
    public static final String START_DAY = "startDay";
    public static final String TIME = "time";
    public static final String DATA = "data";
    public static final String ACTIVITY_SYSTEM_ID = "activitySystemId";
    public static final String ACTIVITY_TITLE = "activityTitle";
    public static final String STATE = "state";
    public static final String FLAG = "flag";
}
