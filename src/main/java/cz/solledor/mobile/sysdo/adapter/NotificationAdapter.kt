package cz.solledor.mobile.sysdo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.solledor.mobile.sysdo.databinding.ItemNotificationBinding
import cz.solledor.mobile.sysdo.model.notification.ESNotification

/**
 * Notification rows; each row's texts are bound from its [ESNotification].
 */
class NotificationAdapter : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    /**
     * This list belongs to the adapter; callers change it only through updateData.
     */
    private val notifications: MutableList<ESNotification> = ArrayList()

    class ViewHolder(val binding: ItemNotificationBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The list is copied, so later changes to the caller's list show only after the next call.
     */
    fun updateData(data: List<ESNotification>) {
        notifications.clear()
        notifications.addAll(data)
        // Every row is refreshed with no diffing, so even an identical list rebinds everything.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.notification = notifications[position]
        // Binds at once, so a recycled row never shows the previous notification for a frame.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = notifications.size
}
