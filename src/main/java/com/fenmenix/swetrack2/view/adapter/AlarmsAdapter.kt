/*
 * Lists alarm events in swipeable rows, mapping known event type codes to localized names and
 * showing the device, date and zone-adjusted time. In selection mode the bell icon acts as a
 * checkbox: a tap stores the position in pos and asks RecyclerView to rebind that row. The rebind
 * flips the item's isSelected flag and draws the matching icon, and the tap is then reported
 * through onDeviceClick. Dragging a row from its right edge reveals a delete action, and a shared
 * field remembers the open row so that starting to open another closes it first.
 */
package com.fenmenix.swetrack2.view.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.SwipeLayout
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.responsemodel.AlarmResponseModel
import com.fenmenix.swetrack2.utils.CommonMethods

class AlarmsAdapter(
    var context: Context,
    var list: ArrayList<AlarmResponseModel>,
    var onClickEventItem: OnClickEventItem,
    var isSelection: Boolean,
    private var listener: DevicesAdapter.OnDeviceClickListener
) : RecyclerView.Adapter<AlarmsAdapter.ViewHolder>() {
    /**
     * The position tapped in selection mode, or -1 if none. The next bind of that position flips
     * its isSelected flag once.
     */
    private var pos = -1
    /**
     * The row whose swipe menu is currently open, kept across binds so that opening a new menu can
     * close the old one.
     */
    private var openSwipeLayout: SwipeLayout? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_item_alarms, parent, false)
        // Registers bottom_wrap as the view uncovered when the row is dragged from its right edge.
        val swipeLayout = view.findViewById<View>(R.id.swipe_item1) as SwipeLayout
        swipeLayout.addDrag(
            SwipeLayout.DragEdge.Right,
            swipeLayout.findViewById(R.id.bottom_wrap)
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Shared by both selection icons: it tints the drawable with the red color using SRC_IN, so
     * only the icon's shape keeps showing, and pads it by 15 pixels on each side.
     */
    fun setImageCheck(holder: AlarmsAdapter.ViewHolder, drawable: Int) {
        holder.mImgBell.setImageResource(drawable)
        holder.mImgBell.setColorFilter(
            ContextCompat.getColor(context, R.color.red_color_ff2d55),
            PorterDuff.Mode.SRC_IN
        )
        holder.mImgBell.setPadding(15, 15, 15, 15)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (!isSelection) {
            holder.mImgBell.setImageResource(R.drawable.ic_notification)
        } else {
            // Toggling happens only on the bind triggered by a bell tap; resetting pos to -1 keeps
            // later scroll rebinds of the same row from flipping it again.
            if (pos == position) {
                if (list[position].isSelected) {
                    list[position].isSelected=false
                } else {
                    list[position].isSelected=true
                }
                pos = -1
            } else {
                setImageCheck(holder, R.drawable.ic_svg_uncheck_blue)
            }

            // The icon is chosen from the flag after any toggle, so in selection mode it matches
            // the stored selection state.
            if (list[position].isSelected==false) {
                setImageCheck(holder, R.drawable.ic_svg_uncheck_blue)
            } else {
                setImageCheck(holder, R.drawable.svg_circle_white)
            }
        }
        // The raw type is set first, and the checks below replace it only for known codes, so an
        // unknown code is shown as received.
        holder.mTvEventName.text = list[position].eventtype
        val eventName=list[position].eventtype

        if(eventName=="powerCut")
        {
            holder.mTvEventName.setText(R.string.alarmPowerCut)
        }
        if(eventName=="lowBattery")
        {
            holder.mTvEventName.setText(R.string.alarmLowBattery)
        }
        if(eventName=="vibration")
        {
            holder.mTvEventName.setText(R.string.alarmVibration)
        }
        if(eventName=="deviceOverspeed")
        {
            holder.mTvEventName.setText(R.string.deviceOverspeed)
        }
        if(eventName=="ignitionOff")
        {
            holder.mTvEventName.setText(R.string.ignitionOff)
        }
        if(eventName=="ignitionOn")
        {
            holder.mTvEventName.setText(R.string.ignitionOn)
        }
        if(eventName=="geofenceExit")
        {
            holder.mTvEventName.setText(R.string.geofenceExit)
        }
        if(eventName=="geofenceEnter")
        {
            holder.mTvEventName.setText(R.string.geofenceEnter)
        }

        if(eventName=="deviceOffline")
        {
            holder.mTvEventName.setText(R.string.deviceOffline)
        }
        if(eventName=="deviceOnline")
        {
            holder.mTvEventName.setText(R.string.deviceOnline)
        }
        if(eventName=="tampering")
        {
            holder.mTvEventName.setText(R.string.alarmRemoved)
        }
        // Splits at the first '0' only: "A0B0C" gives ["A", "B0C"], and the date field shows
        // "B0C". A date with no '0' leaves one element, and time[1] then throws.
        val time= list[position].date.split("0",limit = 2)

        holder.mTvDeviceName.text = list[position].devicename
        holder.mTvDate.text =time[1]
        holder.mTvTime.text = CommonMethods().showTimeZoneTime(list[position].date + " " + list[position].time)
        // These handlers capture the position from this bind, so they report the index the row had
        // when it was last bound.
        holder.mImgBell.setOnClickListener {
            if (isSelection) {
                pos = position
                notifyItemChanged(position)
                listener.onDeviceClick(position)
            }
        }
        holder.imageDelete.setOnClickListener {
            listener.onDeleteClick(position)
        }
        holder.mRlArrow.setOnClickListener {
            onClickEventItem.onClickItem(position)
        }
        // Holders are reused, so old listeners are removed first; otherwise each bind would add
        // another, and every swipe would run all of them.
        holder.swipe_item1.removeAllSwipeListener()
        holder.swipe_item1.addSwipeListener(object : SwipeLayout.SwipeListener {
            override fun onClose(layout: SwipeLayout) {
                //when the SurfaceView totally cover the BottomView.
            }

            override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {
                //you are swiping.
            }

            // Closes the previously opened row before this one opens, so at most one delete action
            // is visible.
            override fun onStartOpen(layout: SwipeLayout) {
                if (openSwipeLayout != null) openSwipeLayout!!.close()
            }

            override fun onOpen(layout: SwipeLayout) {
                openSwipeLayout = layout
            }

            override fun onStartClose(layout: SwipeLayout) {}
            override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {
                //when user's hand released.
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val swipe_item1: SwipeLayout = itemView.findViewById<View>(R.id.swipe_item1) as SwipeLayout
        val mTvEventName: TextView = itemView.findViewById(R.id.mTvEventName)
        val mTvDeviceName: TextView = itemView.findViewById(R.id.mTvDeviceName)
        val mTvDate: TextView = itemView.findViewById(R.id.mTvDate)
        val mTvTime: TextView = itemView.findViewById(R.id.mTvTime)
        val mImgBell: ImageView = itemView.findViewById(R.id.mImgBell)
        val imageDelete: ImageView = itemView.findViewById(R.id.mImgdelete)
        val mRlArrow: RelativeLayout = itemView.findViewById(R.id.mRlArrow)
    }

    /**
     * The owner implements this to react when a row's arrow area is tapped; it receives the
     * adapter position.
     */
    interface OnClickEventItem {
        fun onClickItem(pos: Int)
    }
}
