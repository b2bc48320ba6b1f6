/*
 * Shows the account's subscriptions split into two lists. After the view is set up, a request is
 * sent with the access token. The reply is parsed with Gson into subscription details, partitioned
 * on each item's active flag, and each part is given to its own RecyclerView adapter.
 */
package com.fenmenix.swetrack2.view.fragments

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.controller.webservices.SettingWebServices
import com.fenmenix.swetrack2.modal.responsemodel.SubscriptionDetail
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.adapter.ActiveSubscriptionsAdapter
import com.fenmenix.swetrack2.view.adapter.InactiveSubscriptionsAdapter
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.fragments.base.BaseFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SubscriptionFragment : BaseFragment() {

    override val layoutID: Int
        get() = R.layout.fragment_subscription

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_back).setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
        SettingWebServices.subscriptions(activity!!, SharedPrefs.getString("ACCESS_TOKEN"), responseCallback)
    }

    val responseCallback: ResponseCallback = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            val list: List<SubscriptionDetail> = Gson().fromJson(
                response as String, object : TypeToken<ArrayList<SubscriptionDetail>>() {}.type)
            // partition keeps the reply's order within each part: items A (active), B (inactive)
            // and C (active) give [A, C] and [B].
            val (active, inactive) = list.partition { it.active }
            requireView().findViewById<RecyclerView>(R.id.rv_active).adapter = ActiveSubscriptionsAdapter(ArrayList(active))
            // An empty part still gets an adapter, which shows an empty list.
            requireView().findViewById<RecyclerView>(R.id.rv_inactive).adapter = InactiveSubscriptionsAdapter(ArrayList(inactive))
        }

        override fun onError(error: String) {
            ErrorMessageDialog.showDialog(activity!!, error)
        }

        // A failure leaves both lists as they were and shows no message.
        override fun onFailure(throwable: Throwable) {
        }
    }
}
