/*
 * Lists map types as single-choice rows, checks the row that matches mapType and subMapType, and
 * reports a tap to the listener.
 */
package com.fenmenix.swetrack2.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows normal light, normal dark, hybrid, satellite, terrain, reported with the codes AlarmDetailActivity
 * stores and applies: type 1 with colorTheme 1 (light) or 2 (dark), else type 2, 3 or 4 keeping [subMapType].
 */
class ChangeMapTypeAdapter(
    private val labels: Array<String>,
    private val mapType: Int,
    private val subMapType: Int,
    private val listener: OnMapTypeItemClick
) : RecyclerView.Adapter<ChangeMapTypeAdapter.ViewHolder>() {

    class ViewHolder(val mTvType: CheckedTextView) : RecyclerView.ViewHolder(mTvType)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
    )

    override fun getItemCount(): Int = labels.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows 0 and 1 share type 1 and differ only by theme; later rows use their position as
        // type, e.g. row 3 is type 3.
        val type = if (position < 2) 1 else position
        holder.mTvType.text = labels[position]
        // Row 0 is checked for type 1 with subMapType 1, row 1 for type 1 with any other
        // subMapType, later rows when the type alone matches.
        holder.mTvType.isChecked = type == mapType && (position > 1 || (subMapType == 1) == (position == 0))
        holder.mTvType.setOnClickListener {
            listener.onTypeClick(position, type, if (position < 2) position + 1 else subMapType)
        }
    }

    interface OnMapTypeItemClick {
        fun onTypeClick(position: Int, type: Int, colorTheme: Int)
    }
}
