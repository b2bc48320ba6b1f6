/*
 * Lists settings options as rows with the icon resource and title of each model, tints both white
 * when the adapter was created for dark mode, and reports a tap on a row to the listener by its
 * position.
 */
package com.fenmenix.swetrack2.view.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.SettingsOptionsModel

/** Icon and title rows; in dark mode both are tinted white. */
class SettingsOptionsAdapter(val list: ArrayList<SettingsOptionsModel>, val listener: OnOptionClickListener, val isDark: Boolean) :
    RecyclerView.Adapter<SettingsOptionsAdapter.ViewHolder>() {
    interface OnOptionClickListener {
        fun onOptionClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mImgIcon: ImageView = itemView.findViewById(R.id.mImgIcon)
        val mTvTitle: TextView = itemView.findViewById(R.id.mTvTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_item_settings_option, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mImgIcon.setImageResource(list[position].icon)
        holder.mTvTitle.text = list[position].title
        // Only the dark case sets colours, so in light mode the icon and text keep the colours of
        // the inflated layout.
        if (isDark) {
            holder.mImgIcon.setColorFilter(Color.WHITE)
            holder.mTvTitle.setTextColor(Color.WHITE)
        }
        // The owner maps this position back to its own option list.
        holder.itemView.setOnClickListener { listener.onOptionClick(position) }
    }

    override fun getItemCount() = list.size
}
