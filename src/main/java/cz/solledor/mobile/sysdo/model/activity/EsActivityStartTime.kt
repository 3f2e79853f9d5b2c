package cz.solledor.mobile.sysdo.model.activity

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Start time chosen on the activity form, in epoch milliseconds; value is its "HH:mm" display.
 */
class EsActivityStartTime(var timestamp: Long) {

    /**
     * Formatted again on each read, in the device's default zone and locale.
     */
    val value: String
        get() = SimpleDateFormat("HH:mm", Locale.getDefault()).format(timestamp)
}
