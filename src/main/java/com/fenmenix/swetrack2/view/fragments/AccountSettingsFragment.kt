/*
 * Shows the signed-in account's name, email and language. The view lookup finds three text fields,
 * then a request is sent with the stored access token, and its callback writes the reply into
 * those fields. Back pops this fragment; the delete link adds the delete-account screen on top,
 * with a back stack entry.
 */
package com.fenmenix.swetrack2.view.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.controller.webservices.SettingWebServices
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.fragments.base.BaseFragment
import com.fenmenix.swetrack2.view.fragments.settings.DeleteAccountFragment
import org.json.JSONArray

class AccountSettingsFragment : BaseFragment(), View.OnClickListener {

    /**
     * Nullable because they are set only once the view exists; the callback writes through them
     * with safe calls.
     */
    private var mTvName: TextView? = null
    private var mTvEmail: TextView? = null
    private var mTvLanguage: TextView? = null

    override val layoutID: Int
        get() = R.layout.fragment_account_settings

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTvName = view.findViewById(R.id.mTvName)
        mTvEmail = view.findViewById(R.id.mTvEmail)
        mTvLanguage = view.findViewById(R.id.mTvLanguage)
        view.findViewById<View>(R.id.iv_back).setOnClickListener(this)
        view.findViewById<View>(R.id.mTvDeleteAccount).setOnClickListener(this)
        // Sent after the fields are found, so the reply has views to fill.
        SettingWebServices.accountSetting(activity!!, SharedPrefs.getString("ACCESS_TOKEN"), responseCallback)
    }

    /**
     * Only two views use this listener, so any click other than back is treated as the delete
     * link.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_back) {
            requireActivity().supportFragmentManager.popBackStack()
        } else {
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, DeleteAccountFragment()).addToBackStack(null)
                .commit()
        }
    }

    /** The account is the first user object of the answer's first element. */
    val responseCallback: ResponseCallback = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            // A reply shaped [[{"name":…,"email":…,"language":…}]] yields that inner object; if a
            // key is missing, getString throws a JSONException.
            val userData = JSONArray(response as String).getJSONArray(0).getJSONObject(0)
            mTvName?.text = userData.getString("name")
            mTvEmail?.text = userData.getString("email")
            mTvLanguage?.text = userData.getString("language")
        }

        override fun onError(error: String) {
            ErrorMessageDialog.showDialog(activity!!, error)
        }

        override fun onFailure(throwable: Throwable) {
        }
    }
}
