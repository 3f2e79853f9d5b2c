/*
 * Collects optional criteria for filtering notifications and renders them as one localized summary
 * line. printFilter adds a "label: value" part for each set criterion in a fixed order: type,
 * user, from date, to date. clear resets every criterion to null.
 */
package cz.solledor.mobile.sysdo.model.notification

import android.content.Context
import cz.solledor.mobile.sysdo.R
import java.text.SimpleDateFormat
import java.util.Locale

class NotificationFilterOptions {
    var notificationType: ESNotificationFilterType? = null
    var notificationUser: ESNotificationFilterUserReader? = null
    var notificationReader: ESNotificationFilterUserReader? = null
    var dateFrom: Long? = null
    var dateTo: Long? = null

    fun printFilter(context: Context): String {
        val filterTextArray = arrayListOf<String>()

        // Dates are millisecond timestamps printed day-first; a new formatter is made on each
        // call.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

        if (notificationType != null) {
            val filterText = context.getString(R.string.notifications_fragment_filter_type_label)
            filterTextArray.add(filterText + ": " + notificationType!!.title)
        }
        if (notificationUser != null) {
            val filterText = context.getString(R.string.notifications_fragment_filter_user_label)
            // notificationReader is not included in the summary; only type, user and the two dates
            // are.
            filterTextArray.add(filterText + ": " + notificationUser!!.title)
        }
        if (dateFrom != null) {
            val filterText = context.getString(R.string.notifications_fragment_filter_from_label)
            filterTextArray.add(filterText + ": " + dateFormat.format(dateFrom))
        }
        if (dateTo != null) {
            val filterText = context.getString(R.string.notifications_fragment_filter_to_label)
            filterTextArray.add(filterText + ": " + dateFormat.format(dateTo))
        }

        // Example: with type and user set the result is "type label: title, user label: title";
        // with nothing set it is the single no-filter string.
        return if (filterTextArray.size == 0) {
            context.getString(R.string.notifications_fragment_filter_nothing)
        } else {
            filterTextArray.joinToString(", ")
        }
    }

    fun clear() {
        notificationType = null
        notificationUser = null
        notificationReader = null
        dateFrom = null
        dateTo = null
    }
}
