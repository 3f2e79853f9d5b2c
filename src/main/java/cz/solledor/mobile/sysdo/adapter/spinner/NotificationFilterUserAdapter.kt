/*
 * Shows a list of ESNotificationFilterUserReader entries in a spinner. Both the closed view and
 * the drop-down rows inflate item_notification_filter_spinner and set the entry's title into
 * item_filter_user_name. The two methods do the same thing and apply no per-item styling.
 */
package cz.solledor.mobile.sysdo.adapter.spinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import cz.solledor.mobile.sysdo.R
import cz.solledor.mobile.sysdo.model.notification.ESNotificationFilterUserReader

/**
 * Custom spinner adapter showing [ESNotificationFilterUserReader] as list items.
 */
class NotificationFilterUserAdapter(context: Context, users: List<ESNotificationFilterUserReader>) : ArrayAdapter<ESNotificationFilterUserReader>(context, 0, users) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val user = getItem(position)
        // A recycled view is reused as is, since only its text changes, and the text is
        // overwritten below.
        val resultView = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_notification_filter_spinner, parent, false)

        val name = resultView?.findViewById<TextView>(R.id.item_filter_user_name)
        name?.text = user!!.title

        return resultView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val user = getItem(position)
        val resultView = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_notification_filter_spinner, parent, false)

        val name = resultView.findViewById<TextView>(R.id.item_filter_user_name)
        // The !! throws a NullPointerException if the list holds a null entry at this position.
        name.text = user!!.title

        return resultView
    }
}
