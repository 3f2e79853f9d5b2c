/*
 * Marks the from or to end of a filter range by numeric code.
 */
package cz.solledor.mobile.sysdo.model.notification

enum class FilterFromToType(val type: Int) {
    TYPE_FROM(1),
    TYPE_TO(2)
}
