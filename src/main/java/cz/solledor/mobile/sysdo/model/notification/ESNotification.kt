/*
 * A notification record whose times are epoch seconds; the creation time can be shown as day.month
 * and 24-hour time.
 */
package cz.solledor.mobile.sysdo.model.notification

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ESNotification {
    var id = 0
    var title: String = ""
    var description: String = ""
    var createTime: Int = 0
    var sendTime: Int = 0
    var type: Int = 0

    val formattedCreateTime: String
        get() {
            // The 1000L literal makes the product Long, avoiding Int overflow.
            val date = Date(createTime * 1000L)
            return SimpleDateFormat("d.M. HH:mm", Locale.getDefault()).format(date)
        }
}
