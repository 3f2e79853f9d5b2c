/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package cz.solledor.mobile.sysdo;

public class DataBindingTriggerClass {
}
