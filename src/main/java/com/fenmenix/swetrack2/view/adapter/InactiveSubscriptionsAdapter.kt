/*
 * Shows one row per subscription with the device name, the expiry date and a label for the renewal
 * state. The expiry text is the part of renewal_expiry_date before its first space. The label
 * comes from matching paymentmethod against fixed codes, each mapped to a string resource except
 * "demo".
 */
package com.fenmenix.swetrack2.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.responsemodel.SubscriptionDetail

class InactiveSubscriptionsAdapter(
        var list: ArrayList<SubscriptionDetail>
    ) : RecyclerView.Adapter<InactiveSubscriptionsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.row_item_inactive_sub, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_device: TextView = itemView.findViewById(R.id.tv_device)
        val mTvExpires: TextView = itemView.findViewById(R.id.mTvExpires)
        val mTvRenews: TextView = itemView.findViewById(R.id.mTvRenews)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tv_device.text=list[position].devicename
        // split gives the whole string when there is no space, so "a b" shows "a" and "ab" shows
        // "ab". An empty string shows empty.
        holder.mTvExpires.text=list[position].renewal_expiry_date.split(" ")[0]

        // A null value and the literal text "null" both count as no subscription.
        if(list[position].paymentmethod !=null && list[position].paymentmethod !="null" ){
            // A code that matches none of these branches leaves mTvRenews unchanged in this bind.
            if (list[position].paymentmethod =="card_active"){
                holder.mTvRenews.setText(R.string.active_2)
            }else if (list[position].paymentmethod =="card_failed"){
                holder.mTvRenews.setText(R.string.failed)

            }
            else if (list[position].paymentmethod =="card_failed_3d"){
                holder.mTvRenews.setText(R.string.failed_3d_secure)

            }
            else if (list[position].paymentmethod =="card_cancel_at_period_end"){
                holder.mTvRenews.setText(R.string.cancelled)

            }
            else if (list[position].paymentmethod =="card_incomplete"){
                // "card_incomplete" and "card_incomplete_expired" share the incomplete label.
                holder.mTvRenews.setText(R.string.incomplete)

            }
            else if (list[position].paymentmethod =="card_incomplete_expired"){
                holder.mTvRenews.setText(R.string.incomplete)

            }

            else if (list[position].paymentmethod =="invoice"){
                holder.mTvRenews.setText(R.string.invoice)

            }

            else if (list[position].paymentmethod =="prepaid"){
                holder.mTvRenews.setText(R.string.prepaid)
            }
            else if(list[position].paymentmethod =="demo"){
                // Demo is set as literal text, unlike the other branches, which use string
                // resources.
                holder.mTvRenews.text="Demo"

            }
            }else{
               holder.mTvRenews.setText(R.string.no_subscription)
            }
        }
    }
