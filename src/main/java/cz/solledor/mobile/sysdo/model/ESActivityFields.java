/*
 * Field names of ESActivity for Realm queries. Each must equal its Java field name exactly.
 */
package cz.solledor.mobile.sysdo.model;

public final class ESActivityFields {

    public static final String SYSTEM_ID = "systemId";
    public static final String TITLE = "title";
    public static final String FLAG = "flag";
    public static final String DATA = "data";
}
