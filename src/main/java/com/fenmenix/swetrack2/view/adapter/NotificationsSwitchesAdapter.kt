/*
 * Shows each notification entry as a switch labelled with its title and checked from isSelected.
 * The model list holds the state: a click writes the switch's new checked state back into the
 * entry and then tells the listener the position, so the listener reads the updated value.
 */
package com.fenmenix.swetrack2.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.responsemodel.NotificationModel

/** A switch per notification type; a tap keeps isSelected in step and tells the listener. */
class NotificationsSwitchesAdapter(val list: ArrayList<NotificationModel>, val listener: onNotificationSelect) :
    RecyclerView.Adapter<NotificationsSwitchesAdapter.ViewHolder>() {
    interface onNotificationSelect {
        fun onSelectNotification(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mSwitch: Switch = itemView.findViewById(R.id.mSwitch)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_item_notification_switch, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mSwitch.text = list[position].title
        holder.mSwitch.isChecked = list[position].isSelected
        holder.mSwitch.setOnClickListener {
            // Copied before the callback so the listener sees the new value, and a later rebind
            // restores the switch from the same field.
            list[position].isSelected = holder.mSwitch.isChecked
            listener.onSelectNotification(position)
        }
    }

    override fun getItemCount() = list.size
}
