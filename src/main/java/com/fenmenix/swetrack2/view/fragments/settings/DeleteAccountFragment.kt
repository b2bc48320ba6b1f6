/*
 * Shows the account deletion screen and decides, from the server's device list, whether to delete
 * at once or send the user to their devices first. onCreateView inflates the layout, wires both
 * buttons to onClick and immediately requests the devices. responseCallback stores the result in
 * isDeviceFound, which onClick reads when delete is tapped. removeAccount shows a progress dialog,
 * and removeAccountCallback closes it before showing a confirmation or a translated error.
 */
package com.fenmenix.swetrack2.view.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.LoginSignUpWebServices
import com.fenmenix.swetrack2.controller.webservices.MapWebServices
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.modal.responsemodel.AccountData
import com.fenmenix.swetrack2.modal.responsemodel.SubscriptionDetail
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.dialogs.ConfirmationDeleteAccountDialog
import com.fenmenix.swetrack2.view.dialogs.DeleteAccountDialog
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.dialogs.ProgressDialog
import com.fenmenix.swetrack2.view.fragments.bottom_bar.DeviceListFragment

import org.json.JSONArray

class DeleteAccountFragment : Fragment(), View.OnClickListener, DeleteAccountDialog.OnClickToMyDevices {

    private var mTvCancel: TextView? = null
    private var mTvDelete: TextView? = null
    private var data: AccountData? = null
    private var activeList: ArrayList<SubscriptionDetail>? = null
    /**
     * Starts true, so a delete tap before the device list arrives, or after that request fails,
     * opens the devices dialog instead of removing the account.
     */
    private var isDeviceFound: Boolean = true
    private var isSubscriptionActive: Boolean = true
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_delete_account, container, false)
        initView(view)
        setupListeners()
        // Runs after setupListeners, so the buttons can be tapped while this request is still
        // pending.
        getDevices()
        return view
    }

    fun initView(itemView: View) {
        mTvCancel = itemView.findViewById(R.id.mTvCancel)
        mTvDelete = itemView.findViewById(R.id.mTvDelete)
    }

    override fun onClick(v: View?) {
        if (v == mTvCancel) {
            requireActivity().supportFragmentManager.popBackStack()
        } else if (v == mTvDelete) {
            if (isDeviceFound) {
                DeleteAccountDialog.showDialog(this.activity!!, this)
            } else {
                removeAccount()
            }
        }
    }

    fun setupListeners() {
        mTvCancel?.setOnClickListener(this)
        mTvDelete?.setOnClickListener(this)

    }

    /**
     * Called from DeleteAccountDialog; this fragment is replaced in fragment_container rather than
     * added to the back stack.
     */
    override fun OnClickToMyDevicesBtn() {
        DeleteAccountDialog.hideDialog()
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, DeviceListFragment()).commit()
    }

    private fun getDevices() {
        MapWebServices.getDevices(
            this@DeleteAccountFragment.activity!!,
            SharedPrefs.getString("ACCESS_TOKEN"), responseCallback
        )
    }

    /**
     * Property initializers run when the fragment is constructed, so this callback already exists
     * when onCreateView calls getDevices.
     */
    val responseCallback: ResponseCallback = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            // An entry in either of the first two arrays means devices are still attached
            val jsonArray = JSONArray(response as String)
            // Each pass reads the same two inner arrays, so the first pass decides the result. For
            // [[],[]] the flag becomes false, and for [[{...}],[]] it becomes true. A top-level
            // empty array skips the loop and keeps the previous value.
            for (i in 0 until jsonArray.length()){
                val checkDevices = jsonArray.getJSONArray(0)
                val checkActiveDevices = jsonArray.getJSONArray(1)
                if ((checkDevices.length() > 0) || (checkActiveDevices.length()) > 0 ) {
                    isDeviceFound = true
                    break
                } else {
                    isDeviceFound = false
                }
            }
        }

        // The screen may be closed before the answer arrives, and then no message is shown.
        override fun onError(error: String) {
            this@DeleteAccountFragment.activity?.let { ErrorMessageDialog.showDialog(it, error) }
        }

        // Nothing is shown and isDeviceFound keeps its previous value.
        override fun onFailure(throwable: Throwable) {

        }
    }

    private fun removeAccount() {
        ProgressDialog.showDialog(this.activity!!)
        LoginSignUpWebServices.removeAccount(
            this@DeleteAccountFragment.activity!!,
            SharedPrefs.getString("ACCESS_TOKEN"), removeAccountCallback
        )
    }

    /**
     * Each outcome closes the progress dialog opened in removeAccount before doing anything else.
     */
    val removeAccountCallback: ResponseCallback = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            ProgressDialog.hideDialog()
            ConfirmationDeleteAccountDialog.showDialog(this@DeleteAccountFragment.activity!!)
        }

        override fun onError(error: String) {
            ProgressDialog.hideDialog()
            ErrorMessageDialog.showDialog(this@DeleteAccountFragment.activity!!, localiseRemoveAccountMessage(error))
        }

        override fun onFailure(throwable: Throwable) {
            ProgressDialog.hideDialog()
        }
    }

    /**
     * Replaces one exact server message with the dataplan_active string resource. Any other text,
     * including a message that differs only in case or spacing, is returned unchanged.
     */
    fun localiseRemoveAccountMessage(localeData: String):String {

        var newString=""
        when(localeData){
            "You have devices attached to your account, how has a valid dataplan, you need to canceled it before you can remove the account"->
            {
                newString = getString(R.string.dataplan_active)
            }
            else->{
                newString = localeData
            }
        }
        return  newString
    }
}
