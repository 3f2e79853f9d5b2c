/*
 * One notification-type filter entry; its id may be null and it can be flagged as a section title.
 */
package cz.solledor.mobile.sysdo.model.notification

class ESNotificationFilterType {
    var id: Int? = null
    var title: String = ""
    var isSectionTitle: Boolean = false

    override fun toString(): String {
        return "ESNotificationFilterType(id=$id, title='$title', isSectionTitle=$isSectionTitle)"
    }
}
