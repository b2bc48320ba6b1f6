/*
 * Shows the login history as one text line per entry. The copy stored in SharedPrefs is shown at
 * once, and then a request is sent with the access token. A successful reply is parsed with Gson,
 * saved back to the store and replaces the shown list, so the next visit starts from it.
 */
package com.fenmenix.swetrack2.view.fragments

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.controller.webservices.SettingWebServices
import com.fenmenix.swetrack2.modal.responsemodel.SecurityResponseModel
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.fragments.base.BaseFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The account's logins, newest first: the stored list at once, then the server's. */
class SecurityFragment : BaseFragment() {

    override val layoutID: Int
        get() = R.layout.fragment_security

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_back).setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
        showHistory(SharedPrefs.getLoginHistoryData())
        SettingWebServices.loginHistory(activity!!, SharedPrefs.getString("ACCESS_TOKEN"), responseCallback)
    }

    /**
     * Builds a new adapter on each call, so the server's list fully replaces the stored one. Each
     * line joins date, IP and device with three spaces, in the order the list gives.
     */
    private fun showHistory(list: ArrayList<SecurityResponseModel>) {
        requireView().findViewById<ListView>(R.id.lv_login_history).adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_list_item_1,
            list.map { "${it.date}   ${it.ip}   ${it.device}" })
    }

    val responseCallback: ResponseCallback = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            val list: ArrayList<SecurityResponseModel> = Gson().fromJson(
                response as String, object : TypeToken<ArrayList<SecurityResponseModel>>() {}.type)
            // Saved before it is displayed, so the stored copy matches what the screen shows.
            SharedPrefs.saveLoginHistoryData(list)
            showHistory(list)
        }

        override fun onError(error: String) {
            ErrorMessageDialog.showDialog(activity!!, error)
        }

        override fun onFailure(throwable: Throwable) {
        }
    }
}
