/*
 * Builds the settings screen. When the view is created, it styles the status bar from the saved
 * "app_day_mode" flag, requests account details and fills a list of five options. The mode row
 * flips that flag and starts MainActivity2 with THEME_CHANGE. Tapping an option either pushes a
 * child fragment onto the back stack or opens a help page. The account request's callback writes a
 * user name into the header. initView must run before the other two steps, because it binds the
 * name view the callback writes to and sets isDark, which the adapter receives.
 */
package com.fenmenix.swetrack2.view.fragments.bottom_bar

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.controller.webservices.SettingWebServices
import com.fenmenix.swetrack2.modal.SettingsOptionsModel
import com.fenmenix.swetrack2.modal.responsemodel.AccountData
import com.fenmenix.swetrack2.utils.CommonMethods
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.MainActivity2
import com.fenmenix.swetrack2.view.adapter.SettingsOptionsAdapter
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.fragments.AccountSettingsFragment
import com.fenmenix.swetrack2.view.fragments.NotificationsSettingFragment
import com.fenmenix.swetrack2.view.fragments.SecurityFragment
import com.fenmenix.swetrack2.view.fragments.SubscriptionFragment
import com.fenmenix.swetrack2.view.fragments.base.BaseFragment

import org.json.JSONArray
import org.json.JSONObject

class SettingsFragment : BaseFragment(), SettingsOptionsAdapter.OnOptionClickListener {

    private lateinit var optionsList: ArrayList<SettingsOptionsModel>
    private var mTvAccountName: TextView? = null
    private var mllChangeMode: LinearLayout? = null
    private var mImgCheck: ImageView? = null
    /**
     * Only ever set to true, once, in initView, so it reflects the theme when this view was
     * created.
     */
    private var isDark: Boolean = false

    override val layoutID: Int
        get() = R.layout.fragment_settings
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Day mode sets a light status bar and adds FLAG_TRANSLUCENT_STATUS.
        if (SharedPrefs.getBoolean("app_day_mode")) {
            activity!!.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            activity!!.window.addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        } else {
            // Assigning 0 clears every systemUiVisibility flag, but the translucent window flag
            // added in the other branch is not removed here.
            activity!!.window.decorView.systemUiVisibility = 0
        }
        getAccountDetails()
        setupRecycler()
    }

    private fun initView(view: View) {
        val commonMethod = CommonMethods()
        if (commonMethod.isDarkTheme(activity!!)) {
            isDark = true
        }
        mTvAccountName = view.findViewById(R.id.tv_account_name)
        mllChangeMode = view.findViewById(R.id.mllChangeMode)
        mImgCheck = view.findViewById(R.id.imgCheck)
        // The image is inverted relative to the flag: "check" shows while app_day_mode is false.
        if (SharedPrefs.getBoolean("app_day_mode")) {
            mImgCheck?.setImageResource(R.drawable.uncheck)
        } else {
            mImgCheck?.setImageResource(R.drawable.check)
        }
        // Flips the stored flag, updates the image to match the new value, then starts
        // MainActivity2 with THEME_CHANGE=true. This fragment does not restyle its own window
        // afterwards.
        mllChangeMode?.setOnClickListener {
            if (SharedPrefs.getBoolean("app_day_mode")) {
                mImgCheck?.setImageResource(R.drawable.check)
                SharedPrefs.save("app_day_mode", false)
            } else {
                mImgCheck?.setImageResource(R.drawable.uncheck)
                SharedPrefs.save("app_day_mode", true)
            }
            val intent = Intent(activity!!, MainActivity2::class.java)
            intent.putExtra("THEME_CHANGE", true)
            startActivity(intent)
        }
    }

    private fun setupRecycler() {
        addDataToList()
        // view!! only holds once onCreateView has returned a view, which is true when called from
        // onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.rv_settings_options).apply {
            // The adapter reports taps back to onOptionClick with the index into optionsList.
            adapter = SettingsOptionsAdapter(optionsList, this@SettingsFragment, isDark)
            isNestedScrollingEnabled = false
        }
    }

    /**
     * onOptionClick maps indices 0 to 4 to these entries in this order, so inserting or reordering
     * entries means updating that when.
     */
    private fun addDataToList() {
        optionsList = ArrayList()
        optionsList.add(
            SettingsOptionsModel(
                R.drawable.ic_account_settings,
                getString(R.string.account)
            )
        )
        optionsList.add(
            SettingsOptionsModel(
                R.drawable.ic_settings_notifications,
                getString(R.string.notifications_settings)
            )
        )
        optionsList.add(
            SettingsOptionsModel(
                R.drawable.ic_security_settings,
                getString(R.string.security)
            )
        )
        optionsList.add(
            SettingsOptionsModel(
                R.drawable.ic_subscription,
                getString(R.string.subscriptions)
            )
        )
        optionsList.add(
            SettingsOptionsModel(
                R.drawable.ic_assistance,
                getString(R.string.assistance)
            )
        )
    }

    override fun onOptionClick(position: Int) {
        when (position) {
            0 -> {
                // add keeps this fragment beneath the new one, and addToBackStack(null) lets Back
                // pop it.
                requireActivity().supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, AccountSettingsFragment()).addToBackStack(null)
                    .commit()
            }
            1 -> {
                requireActivity().supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, NotificationsSettingFragment())
                    .addToBackStack(null)
                    .commit()
            }
            2 -> {
                requireActivity().supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, SecurityFragment()).addToBackStack(null)
                    .commit()
            }
            3 -> {
                requireActivity().supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, SubscriptionFragment())
                    .addToBackStack(null)
                    .commit()
            }
            // Positions outside 0 to 4 fall through and do nothing.
            4 -> {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://helpdesk.example/hc/sv")
                    )
                )
            }
        }
    }

    val responseCallback: ResponseCallback = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            // Expects a JSON array string whose element 0 is an array of user objects. A
            // non-String response throws ClassCastException, and malformed JSON throws
            // JSONException.
            val accountSettingResponse = response as String
            val jsonData = JSONArray(accountSettingResponse)
            // Only the pass with i == 0 does anything, and it always reads element 0. An empty
            // outer array changes nothing.
            for (i in 0 until jsonData.length()) {
                val users = jsonData.getJSONArray(0)
                if (i == 0) {
                    // Each user overwrites the text, so the last one wins:
                    // [[{"name":"A",...},{"name":"B",...}]] leaves "B".
                    for (j in 0 until users.length()) {
                        val userData = users.get(j) as JSONObject
                        // getString throws if any of the four keys is missing, even though only
                        // name is displayed.
                        val accountData = AccountData(
                            userData.getString("name"),
                            userData.getString("email"),
                            userData.getString("language"),
                            userData.getString("permission")
                        )
                        mTvAccountName?.text = accountData.name
                    }
                }
            }
        }

        override fun onError(error: String) {
            // activity!! throws if the error arrives after the fragment has detached.
            ErrorMessageDialog.showDialog(activity!!, error)
        }

        // Failures are ignored, and the account name keeps whatever text it already had.
        override fun onFailure(throwable: Throwable) {

        }
    }

    /**
     * Requires a saved ACCESS_TOKEN. The result arrives later through responseCallback.
     */
    fun getAccountDetails() {
        // The token is read at call time.
        SettingWebServices.accountSetting(
            activity!!,
            SharedPrefs.getString("ACCESS_TOKEN"),
            responseCallback
        )
    }
}
