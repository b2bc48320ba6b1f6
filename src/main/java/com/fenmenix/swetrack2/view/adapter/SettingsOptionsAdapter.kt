package com.fenmenix.swetrack2.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenmenix.swetrack2.modal.SettingsOptionsModel

class SettingsOptionsAdapter(val list: ArrayList<SettingsOptionsModel>, val listener: OnOptionClickListener, val isDark: Boolean) :
    RecyclerView.Adapter<SettingsOptionsAdapter.ViewHolder>() {
    interface OnOptionClickListener {
        fun onOptionClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(View(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    override fun getItemCount() = list.size
}
