/*
 * Lists alarm types as bordered rows whose border color follows each item's isSelected flag, which
 * this adapter flips in place in the shared list. A tap stores the row in pos and calls
 * notifyDataSetChanged; the later bind of that row toggles its isSelected and clears pos. The
 * listener is called right after the notify, before that rebind runs, so it sees the flag not yet
 * flipped. When built with type "NOTYPE", tapping the "Removed" or "Power Cut" type first shows a
 * message dialog, though the toggle and callback still follow.
 */
package com.fenmenix.swetrack2.view.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.responsemodel.AlarmTypes
import com.fenmenix.swetrack2.view.dialogs.ShowMessageDailog

class FilterEventsAdapter(
    var context: Activity,
    var list: ArrayList<AlarmTypes>,
    var onItemTypeClick: OnSelectFilterType,var type:String
) : RecyclerView.Adapter<FilterEventsAdapter.ViewHolder>() {
    interface OnSelectFilterType {
        fun onItemTypeClick(pos: Int)
    }

    /**
     * -1 means no toggle is pending. The bind that applies a toggle resets it, so one tap flips
     * the flag only once even if the row is bound again.
     */
    private var pos = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_adapter_filter_event, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvFilterType: TextView = itemView.findViewById(R.id.mTvFilterType)
        val mllRoot: LinearLayout = itemView.findViewById(R.id.mllRoot)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A tap sets pos and triggers notifyDataSetChanged; the next bind of that row flips its
        // isSelected once.
        if (pos == position) {

            if (list[position].isSelected) {
                list[position].isSelected=false

            } else {
                list[position].isSelected=true
            }
            pos = -1
        }
else{
    val stroke = holder.mllRoot.background as GradientDrawable
    stroke.setStroke(2, Color.parseColor("#C0C0C2"))
    stroke.cornerRadius = 15f
        }
        // The row background must be a GradientDrawable or the cast throws. Only the stroke color
        // depends on the selection: #0093FF when selected, #C0C0C2 otherwise, with a 2 px width
        // and 15f radius either way.
        if(!list[position].isSelected){
            val stroke = holder.mllRoot.background as GradientDrawable
            stroke.setStroke(2, Color.parseColor("#C0C0C2"))
            stroke.cornerRadius = 15f
        }else{
            val stroke = holder.mllRoot.background as GradientDrawable
            stroke.setStroke(2, Color.parseColor("#0093FF"))
            stroke.cornerRadius = 15f
        }

        holder.mTvFilterType.text = list[position].type


        holder.itemView.setOnClickListener {
            // Only the "NOTYPE" adapter checks the type name. Any other type toggles without a
            // dialog.
            if (this.type == "NOTYPE") {
                when (list[position].type) {
                    "Removed" -> {
                        ShowMessageDailog.showDialog(context,"Support Only by MaxiTractor")
                        pos = position;notifyDataSetChanged()
                    }
                    "Power Cut" -> {
                        ShowMessageDailog.showDialog(context,"Support Only by LITE")
                        pos = position;notifyDataSetChanged()
                    }
                    else -> {
                        pos = position
                        notifyDataSetChanged()
                    }
                }
            } else {
                pos = position
                notifyDataSetChanged()
            }

            onItemTypeClick.onItemTypeClick(position)
        }
    }

}
