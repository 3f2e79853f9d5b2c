package cz.solledor.mobile.sysdo.model.notification

class ESNotificationFilterUserReader {
    /**
     * Null id marks the "-" placeholder entry.
     */
    var id: Int? = null
    /**
     * Title defaults to empty, so it is never null, unlike id.
     */
    var title: String = ""
}
