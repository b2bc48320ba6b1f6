/*
 * Shows one row per subscription with the device name, the first space-separated part of its
 * renewal expiry value, and a status label chosen from the payment method string. Each bind reads
 * the list it was given, so after the owner changes list it must notify the adapter before rows
 * update.
 */
package com.fenmenix.swetrack2.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.responsemodel.SubscriptionDetail

class ActiveSubscriptionsAdapter(
    var list: ArrayList<SubscriptionDetail>,
    ) : RecyclerView.Adapter<ActiveSubscriptionsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_item_active_sub, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            holder.tv_device.text =  list[position].devicename
            // Only the text before the first space is shown, so a value "A B" displays "A"; a
            // value with no space is shown whole.
            holder.mTvExpires.text =  list[position].renewal_expiry_date.split(" ")[0]

        // Both a real null and the literal text "null" count as no payment method and show the
        // no-subscription label.
        if(list[position].paymentmethod == null|| list[position].paymentmethod=="null")
        {
            holder.mTvRenews.setText(R.string.no_subscription)
        }
        else
        {
            // Each known payment method maps to one label. Any other value clears the label.
            if(list[position].paymentmethod=="card_active")
            {
                holder.mTvRenews.setText(R.string.active_2)
            }
           else if(list[position].paymentmethod=="card_failed")
            {
                holder.mTvRenews.setText(R.string.failed)
            }
            else if(list[position].paymentmethod=="card_failed_3d")
            {
                holder.mTvRenews.setText(R.string.failed_3d_secure)
            }
            else if(list[position].paymentmethod=="card_cancel_at_period_end")
            {
                holder.mTvRenews.setText(R.string.cancelled)
            }
            else if(list[position].paymentmethod=="card_incomplete")
            {
                holder.mTvRenews.setText(R.string.incomplete)
            }
            else if(list[position].paymentmethod=="card_incomplete_expired")
            {
                // An expired incomplete payment shares the incomplete label with card_incomplete.
                holder.mTvRenews.setText(R.string.incomplete)
            }
            else if(list[position].paymentmethod=="invoice")
            {
                holder.mTvRenews.setText(R.string.invoice)
            }
            else if(list[position].paymentmethod=="prepaid")
            {
                holder.mTvRenews.setText(R.string.prepaid)
            }
            else if(list[position].paymentmethod=="demo")
            {
                // This label is a literal, not a string resource, so it is not translated.
                holder.mTvRenews.setText("Demo")
            }
            else
            {
                // Clearing matters because row views are recycled; without it a row could keep
                // another subscription's label.
                holder.mTvRenews.setText("")
            }
        }
    }

    /**
     * Looks up the three text views once per inflated row, so binds don't search the view tree
     * again.
     */
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tv_device=itemView.findViewById<TextView>(R.id.tv_device)
        val mTvExpires=itemView.findViewById<TextView>(R.id.mTvExpires)
        val mTvRenews=itemView.findViewById<TextView>(R.id.mTvRenews)

    }


}
