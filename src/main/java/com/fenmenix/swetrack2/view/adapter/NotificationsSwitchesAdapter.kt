package com.fenmenix.swetrack2.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenmenix.swetrack2.modal.responsemodel.NotificationModel

class NotificationsSwitchesAdapter(val list: ArrayList<NotificationModel>, val listener: onNotificationSelect) :
    RecyclerView.Adapter<NotificationsSwitchesAdapter.ViewHolder>() {
    interface onNotificationSelect {
        fun onSelectNotification(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(View(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    override fun getItemCount() = list.size
}
