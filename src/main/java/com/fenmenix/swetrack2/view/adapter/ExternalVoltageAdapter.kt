package com.fenmenix.swetrack2.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.ExternalVoltageList

/**
 * Shows voltage options. Rows start as their isSelected says; once one is tapped, only the row
 * stored in pos is drawn as chosen. The callback receives the tapped position.
 */
class ExternalVoltageAdapter(
    var list: ArrayList<ExternalVoltageList>, var onExternalVoltage: OnExternalVoltage
) : RecyclerView.Adapter<ExternalVoltageAdapter.ViewHolder>() {
    interface OnExternalVoltage {
        fun onClickVoltage(pos: Int)
    }
    /**
     * -1 until a row is tapped.
     */
    private var pos=-1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_external_voltage_adapter, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mImgVolt: ImageView = itemView.findViewById(R.id.mImgVolt)
        val mTvVolte: TextView = itemView.findViewById(R.id.mTvVolte)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // isSelected is nullable; a null value throws here.
        if (list[position].isSelected!!) {
            holder.mImgVolt.setImageResource(R.drawable.svg_circle_white)
        } else {
            holder.mImgVolt.setImageResource(R.drawable.ic_svg_uncheck_blue)        }
        // Once a row is tapped, this check overrides the isSelected one.
        if(pos==position){
            holder.mImgVolt.setImageResource(R.drawable.svg_circle_white)        }
        else if (pos != -1) {
            holder.mImgVolt.setImageResource(R.drawable.ic_svg_uncheck_blue)        }
        // A name of "12" shows "12V-POWER".
        holder.mTvVolte.text = list[position].name +"V-POWER"
        holder.mImgVolt.setOnClickListener {
            // notifyDataSetChanged rebinds every row, so the row chosen before reverts to
            // unchecked.
            pos=position
            notifyDataSetChanged()
            onExternalVoltage.onClickVoltage(position)
        }
    }
    override fun getItemId(position:  Int): Long {
        return position.toLong()
    }

    // Return the view type of the item at position for the purposes
    // of view recycling.
    //
    // The default implementation of this method returns 0, making the assumption of
    // a single view type for the adapter. Unlike ListView adapters, types need not
    // be contiguous. Consider using id resources to uniquely identify item view types.
    override fun getItemViewType(position:  Int): Int {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position
    }
}
