/*
 * Shows a list of ESNotificationFilterType entries in a spinner. Both the closed spinner and its
 * drop-down rows inflate item_notification_filter_spinner and put the entry's title into
 * item_filter_user_name. In the drop-down, entries flagged isSectionTitle become bold, disabled
 * headers. Every other entry is reset to a plain, enabled, indented row, because a recycled view
 * may still carry header state.
 */
package cz.solledor.mobile.sysdo.adapter.spinner

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.model.notification.ESNotificationFilterType

/**
 * Custom spinner adapter showing [cz.solledor.mobile.sysdo.model.notification.ESNotificationFilterType] as list items.
 */
class NotificationFilterTypeAdapter(context: Context, filterTypes: List<ESNotificationFilterType>) : ArrayAdapter<ESNotificationFilterType>(context, 0, filterTypes) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val filterType = getItem(position)
        // A recycled view is reused when one is passed in; otherwise a new row is inflated without
        // attaching it to the parent.
        val resultView = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_notification_filter_spinner, parent, false)

        val name = resultView?.findViewById<TextView>(R.id.item_filter_user_name)
        name?.text = filterType!!.title

        return resultView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val filterType = getItem(position)
        var view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_notification_filter_spinner, parent, false)

        val name = view.findViewById<TextView>(R.id.item_filter_user_name)
        name.text = filterType!!.title

        if (filterType.isSectionTitle) {
            // The empty listener takes the header row's taps, so they do not reach the list as a
            // selection.
            view.setOnClickListener {}
            view.isEnabled = false
            name.typeface = Typeface.DEFAULT_BOLD
        } else {
            // A recycled section title becomes a selectable item again.
            view.setOnClickListener(null)
            view.isClickable = false
            view.isEnabled = true
            name.typeface = Typeface.DEFAULT
            // The indent is 16 dp scaled by screen density, e.g. 16 × 2.0 = 32 px on a density of
            // 2.0.
            view.setPadding((SECTION_PADDING_LEFT * context.resources.displayMetrics.density).toInt(), 0, 0, 0)
        }

        return view
    }

    companion object {
        /**
         * Left indent of regular drop-down entries, in dp.
         */
        private const val SECTION_PADDING_LEFT = 16
    }
}
