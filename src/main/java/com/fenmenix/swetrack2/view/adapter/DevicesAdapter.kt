/*
 * Backs a RecyclerView of devices: each row shows the name of the list entry at its position, and
 * a tap anywhere on the row calls the listener's onDeviceClick with that position, so the owner
 * looks the entry up in its own list.
 */
package com.fenmenix.swetrack2.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData

/** One row per device with its name; a tap reports the row's position. */
class DevicesAdapter(
    var list: ArrayList<GetPositionArrayData>, var listener: OnDeviceClickListener
) : RecyclerView.Adapter<DevicesAdapter.ViewHolder>() {
    /**
     * Implemented by the screen that holds the list; the binding here wires only onDeviceClick to
     * the rows.
     */
    interface OnDeviceClickListener {
        fun onDeviceClick(position: Int)
        fun onDeleteClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_item_devices, parent, false))

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mTvDeviceName.text = list[position].name
        // The position is the one given at bind time, and the owner indexes its own list with it.
        holder.itemView.setOnClickListener { listener.onDeviceClick(position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvDeviceName: TextView = itemView.findViewById(R.id.mTvDeviceName)
    }
}
