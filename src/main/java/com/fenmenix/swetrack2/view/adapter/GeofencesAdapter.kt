/*
 * Lists geofences by name in swipeable rows that each have an icon, an edit label and a delete
 * button, and reports taps through OnEditGeofence. pos holds the last row whose icon or edit label
 * was tapped. That row's icon is tinted #000000 and every other row's icon uses colorPrimary.
 * Swipe listeners share openSwipeLayout so that opening one row first closes the row that was open
 * before.
 */
package com.fenmenix.swetrack2.view.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.SwipeLayout
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.responsemodel.GetGeofences

class GeofencesAdapter(
    var context: Context, var geofencesList: ArrayList<GetGeofences>, var onEditGeofence: OnEditGeofence
) : RecyclerView.Adapter<GeofencesAdapter.ViewHolder>() {

    /**
     * -1 means no row is highlighted. Only edit and icon taps change it, and it is public, so
     * callers can also set it.
     */
    var pos = -1
    /**
     * Set in onOpen and read in onStartOpen. It is not cleared when its row closes, so it may
     * point to a row that is already closed.
     */
    private var openSwipeLayout: SwipeLayout? = null

    /**
     * Each callback gets the position captured when the row was bound. The listener looks it up in
     * geofencesList.
     */
    interface OnEditGeofence {
        fun onEditClick(position: Int)
        fun onFenceClick(position: Int)
        fun onDeleteGeofence(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_adapter_geofences_list, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val swipeGeofence:SwipeLayout=itemView.findViewById(R.id.swipeGeofence)
        val mTvName: TextView = itemView.findViewById(R.id.mTvName)
        val mTvEdit: TextView = itemView.findViewById(R.id.mTvEdit)
        val mImgGeofence: ImageView = itemView.findViewById(R.id.mImgGeofence)
        val imageDelete: ImageView = itemView.findViewById(R.id.mImgdelete)

    }

    override fun getItemCount(): Int {
        return geofencesList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mTvName.text = geofencesList[position].name
        // Both branches set a filter, so a reused holder never keeps another row's tint.
        if(pos==position) holder.mImgGeofence.setColorFilter(Color.parseColor("#000000"))
        else holder.mImgGeofence.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))

        holder.mTvEdit.setOnClickListener {
            // Rebinding every row moves the black tint off the previously highlighted row.
            pos=position
            notifyDataSetChanged()
            onEditGeofence.onEditClick(position) }
        holder.mImgGeofence.setOnClickListener {
            pos=position
            notifyDataSetChanged()
            onEditGeofence.onFenceClick(position) }
        // Name taps report the fence but leave pos and the tint unchanged.
        holder.mTvName.setOnClickListener {
            onEditGeofence.onFenceClick(position)
        }
        // Closes the row, whose holder is reused for the next fence, and reports the position;
        // removing the item and refreshing is up to the listener.
        holder.imageDelete.setOnClickListener {
            holder.swipeGeofence.close()
            onEditGeofence.onDeleteGeofence(position)
        }
        // Keeps only one row swiped open at a time; a reused holder drops its earlier listener.
        holder.swipeGeofence.removeAllSwipeListener()
        holder.swipeGeofence.addSwipeListener(object:SwipeLayout.SwipeListener{
            override fun onStartOpen(layout: SwipeLayout?) {
                openSwipeLayout?.close()
            }

            override fun onOpen(layout: SwipeLayout?) {
                openSwipeLayout =layout

            }

            // The interface requires these callbacks. Only start-open and open carry logic.
            override fun onStartClose(layout: SwipeLayout?) {
            }

            override fun onClose(layout: SwipeLayout?) {
            }

            override fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int) {
            }

            override fun onHandRelease(layout: SwipeLayout?, xvel: Float, yvel: Float) {
            }
        })
    }

}
