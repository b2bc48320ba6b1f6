/*
 * Renders each info entry as one text view: the title is set in a medium font, and the sub-text
 * appended right after it is set in a light font. The spans are built fresh on every bind from the
 * item's two strings.
 */
package com.fenmenix.swetrack2.view.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.DailogsInfoDevices
import com.fenmenix.swetrack2.view.widgets.CustomTypefaceSpan

class AdapterInfoDailogs(
    var context: Context, var list: ArrayList<DailogsInfoDevices>) : RecyclerView.Adapter<AdapterInfoDailogs.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_adapter_info_dailog, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val sText=list[position].subText
        val mText=list[position].title
        // Both typefaces are loaded from the app assets on every bind, so each row bind reads the
        // font files again.
        val typefaceBold: Typeface = Typeface.createFromAsset(context.assets,"Roboto-Medium.ttf")
        val typefaceLight = Typeface.createFromAsset(context.assets, "Roboto-Light.ttf")
        val spannableStringBuilder = SpannableStringBuilder("" +mText+ sText)
        // The span ranges follow the concatenation: a 7-char title and 4-char sub-text give medium
        // on 0..7 and light on 7..11. The inclusive end lets text appended later take the same
        // font.
        spannableStringBuilder.setSpan(
            CustomTypefaceSpan(typefaceBold), 0, mText.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannableStringBuilder.setSpan(
            CustomTypefaceSpan(typefaceLight), mText.length, mText.length +sText.length ,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        holder.mTvText.text =spannableStringBuilder

    }
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val mTvText=itemView.findViewById<TextView>(R.id.mTvText)
    }

}
