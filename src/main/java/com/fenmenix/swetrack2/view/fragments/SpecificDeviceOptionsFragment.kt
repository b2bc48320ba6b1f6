/*
 * Shows the option rows for one tracking device passed in as a serialized argument, and sends each
 * tap to another fragment stacked on top, to a map activity or to a power-switch web call.
 * onViewCreated reads the argument into devicesData first, then wires the listeners and decides
 * which rows are visible. The power switch keeps a local flag and icon that flip as soon as the
 * user taps, and a shared callback hides the progress dialog for every outcome. onCreateView also
 * styles the status bar from the day-mode preference and records a tag on MainActivity2.
 */
package com.fenmenix.swetrack2.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.DeviceWebServices
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.modal.requestmodel.PowerSwitchMode
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.MainActivity2
import com.fenmenix.swetrack2.view.activities.home.MyMotorCycleActivity
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.dialogs.ProgressDialog
import com.fenmenix.swetrack2.view.fragments.editdevices.EditDeviceFragment
import com.fenmenix.swetrack2.view.fragments.local_historys.LocalHistoryFragment

import java.util.ArrayList

class SpecificDeviceOptionsFragment : Fragment(), View.OnClickListener {

    private var itemView: View? = null
    private var mRlPowerSwitch: RelativeLayout? = null
    private var mImgNoPower: ImageView? = null
    /**
     * Each tap on mImgNoPower overwrites this with "cut" or "uncut" before updateExternalRange
     * sends it, so the tap path never sends the initial value.
     */
    private var powerSwitchMode: String = "cat"
    /**
     * True means the icon shows check. It starts from the device's currentpowerswich in
     * setupListeners and is flipped by taps and by onFailure.
     */
    private var ispowerSwitch: Boolean = false
    private var DeviceId: Int? = null
    private var devicesData: GetPositionArrayData?=null
    private var mRootSpe: RelativeLayout? = null


    //lets override the oncreateview and return the layout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        itemView =
            inflater.inflate(R.layout.fragment_specific_device_options, container, false)
        // Assigning systemUiVisibility replaces all earlier flags. In day mode the status bar gets
        // light icons and is made translucent; otherwise every flag is cleared.
        if (SharedPrefs.getBoolean("app_day_mode")) {
            activity!!.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            activity!!.window.decorView.systemUiVisibility = 0
        }
        // This sets a field reached through the MainActivity2 class, so any code reading it sees
        // "specificfragment" once this view has been created.
        MainActivity2.fragmentTag = "specificfragment"
        return itemView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: setupListeners dereferences devicesData with !!, so calling initViews
        // first would throw a NullPointerException.
        getArgumentsData()
        initViews()
    }

    private fun initViews() {
        setupListeners()
    }

    fun getArgumentsData() {
        // If there are no arguments this throws a NullPointerException, and if the value under
        // "DEVICE_DATA" is not a GetPositionArrayData it throws a ClassCastException. requireView
        // works in the next line because this runs from onViewCreated.
        val data = arguments!!.getSerializable("DEVICE_DATA") as GetPositionArrayData
        devicesData = data
        DeviceId = data.id
        requireView().findViewById<TextView>(R.id.mTvDeviceName).text = devicesData!!.name
    }


    private fun setupListeners() {
        // itemView is the view returned by onCreateView, so these lookups hit the same tree that
        // requireView returns.
        mRlPowerSwitch = itemView!!.findViewById(R.id.mRlPowerSwitch)
        mImgNoPower = itemView!!.findViewById(R.id.mImgNoPower)
        mRootSpe = itemView!!.findViewById(R.id.mRootSpe)


        requireView().findViewById<ImageView>(R.id.iv_back_option).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_ps_mode).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_view_current_location).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_extended_information).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_edit_device).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mllLocalHistory).setOnClickListener(this)
        mImgNoPower?.setOnClickListener(this)
        mRootSpe?.setOnClickListener(this)
        // The power-switch row is made visible only when model exactly matches "SweTrack Plus" or
        // "MultiTracker", case-sensitively. Otherwise its visibility stays as the layout sets it.
        if (devicesData!!.model != null && !devicesData!!.model.equals(
                "",
                ignoreCase = false
            ) && !devicesData!!.model.equals("null", ignoreCase = false)
        ) {
            if (devicesData!!.model.equals("SweTrack Plus", ignoreCase = false) ||
                devicesData!!.model.equals("MultiTracker", ignoreCase = false)
            ) {
                mRlPowerSwitch!!.visibility = View.VISIBLE
                // Kotlin's nullable equals makes a null currentpowerswich go to the else branch.
                // So "cut" gives uncheck and false, while null, "uncut" or any other value gives
                // check and true.
                if (devicesData?.currentpowerswich.equals("cut", ignoreCase = false)) {
                    ispowerSwitch = false
                    if (mImgNoPower != null) {
                        mImgNoPower!!.setImageResource(R.drawable.uncheck)
                    }
                } else {
                    ispowerSwitch = true
                    if (mImgNoPower != null) {
                        mImgNoPower!!.setImageResource(R.drawable.check)
                    }
                }
            }
        }

        // The row shows when the mode is non-null and not the text "null". An empty string still
        // counts as present and shows the row.
        if(devicesData!!.currentpowersavingmode != null && !devicesData!!.currentpowersavingmode.equals("null")){
            requireView().findViewById<LinearLayout>(R.id.ll_ps_mode).visibility=View.VISIBLE
        } else{
            requireView().findViewById<LinearLayout>(R.id.ll_ps_mode).visibility=View.GONE
        }

    }


    override fun onClick(v: View?) {
        // Each branch compares v with a view looked up again at click time. Branches are tried in
        // order, and the first equal one runs.
        when (v) {

            requireView().findViewById<ImageView>(R.id.iv_back_option) -> {
                requireActivity().supportFragmentManager.popBackStack()
            }


            // Registering the listener made the root clickable, so touches on empty areas are
            // consumed here instead of reaching the fragment added underneath.
            mRootSpe -> {
            }


            requireView().findViewById<LinearLayout>(R.id.ll_ps_mode) -> {
            // Only the exact text "Yes" blocks the screen; any other value, null included, opens
            // it.
            if(devicesData!!.neverconnect=="Yes"){
                ErrorMessageDialog.showDialog(activity!!,
                getString(R.string.device_has_never_been_connected_cantchange_powersavingmode))
            }else {
            val fragment =
                PowerSavingModeFragment()
            val data = Bundle()
            data.putSerializable("DEVICE_DATA", devicesData!!)
            fragment.arguments = data
            // Using add keeps this fragment alive underneath the new one, and addToBackStack lets
            // a back press pop back to it.
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment).addToBackStack(null)
                .commit()
        }}

            requireView().findViewById<LinearLayout>(R.id.ll_extended_information) -> {
            val fragment =
                ExtendedInformationFragment()
            val data = Bundle()
            data.putSerializable("DEVICE_DATA", devicesData!!)
            fragment.arguments = data
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment).addToBackStack(null)
                .commit()
        }
            mImgNoPower -> {
                // The flag and icon flip before the request is sent; only a failed request flips
                // them back.
                if (ispowerSwitch) {
                    powerSwitchMode = "cut"
                    ispowerSwitch = false
                    if (mImgNoPower != null) {
                        mImgNoPower!!.setImageResource(R.drawable.uncheck)
                    }
                    updateExternalRange()
                } else {
                    powerSwitchMode = "uncut"
                    ispowerSwitch = true
                    if (mImgNoPower != null) {
                        mImgNoPower!!.setImageResource(R.drawable.check)
                    }
                    updateExternalRange()
                }
            }
            requireView().findViewById<LinearLayout>(R.id.ll_edit_device) -> {
            val fragment =
                EditDeviceFragment()
            val data = Bundle()
            data.putSerializable("DEVICE_DATA", devicesData)
            fragment.arguments = data
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment).addToBackStack(null)
                .commit()
        }
            requireView().findViewById<LinearLayout>(R.id.ll_view_current_location) -> {
            // The map only opens when the device has a position; otherwise an error dialog
            // explains why.
            if (devicesData!!.isPostioned) {


                val intent = Intent(
                    activity!!,
                    MyMotorCycleActivity::class.java
                )
                // The map activity receives "view_current" as call_from and the whole device
                // object under "VIEW_MORE_INFO".
                intent.putExtra("call_from", "view_current")
                intent.putExtra("VIEW_MORE_INFO", devicesData)
                startActivity(intent)
            }else{
                ErrorMessageDialog.showDialog(activity!!,
                    getString(R.string.You_dont_have_positions))
            }
        }

            requireView().findViewById<LinearLayout>(R.id.mllLocalHistory) -> {
                // The history screen is also gated on isPostioned, and it shows its own no-history
                // message.
                if (devicesData!!.isPostioned) {

                    val fragment = LocalHistoryFragment()
                    val data = Bundle()
                    data.putSerializable("DEVICE_DATA", devicesData)
                    fragment.arguments = data
                    requireActivity().supportFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, fragment).addToBackStack(null)
                        .commit()
                }else{
                    ErrorMessageDialog.showDialog(activity!!,
                        getString(R.string.You_dont_have_positions_nohistory))
                }
            }
        }
    }

    /**
     * Sends the switch command for this one device, with powerSwitchMode as the mode, and keeps the
     * progress dialog up until a callback fires.
     */
    fun updateExternalRange() {
        // The dialog stays up until one of responseCallback's three methods hides it.
        ProgressDialog.showDialog(activity!!)

        // PowerSwitchMode takes a list of ids; here the list always holds just this device's id.
        var deviceData = ArrayList<Int>()
        deviceData.add(devicesData!!.id)
        DeviceWebServices.powerCutExternal(
            activity!!,
            SharedPrefs.getString("ACCESS_TOKEN"),
            PowerSwitchMode(deviceData,powerSwitchMode),
            responseCallback
        )
    }

    /**
     * All three outcomes close the progress dialog. onError shows the server's message, and
     * onFailure undoes the switch and says it failed.
     */
    val responseCallback = object : ResponseCallback {
        // The flag and icon set on tap are kept as they are, and the response body is ignored.
        override fun onSuccess(response: Any) {

            ProgressDialog.hideDialog()
        }

        override fun onFailure(throwable: Throwable) {
            ProgressDialog.hideDialog()
            // The tap flipped the flag exactly once, so flipping it again restores the state from
            // before the tap. powerSwitchMode is not reverted, but the next tap overwrites it
            // anyway.
            ispowerSwitch = !ispowerSwitch
            mImgNoPower?.setImageResource(if (ispowerSwitch) R.drawable.check else R.drawable.uncheck)
            ErrorMessageDialog.showDialog(activity!!, getString(R.string.something_went_wrong))
        }

        // Unlike onFailure, this keeps the flipped flag and icon. The server's text is shown after
        // passing through localisePowerSwitchMessage.
        override fun onError(error: String) {
            ProgressDialog.hideDialog()
            ErrorMessageDialog.showDialog(activity!!, localisePowerSwitchMessage(error))
        }
    }

    /**
     * Only one exact server sentence is swapped for the localized power_switch_message string; any
     * other text, including a near match, is returned unchanged.
     */
    fun localisePowerSwitchMessage(localeData: String): String {
        var message = localeData
        when (message) {
            "Error, same mode that the device already has or a new mode is already in pending" -> {
                message = getString(R.string.power_switch_message)
            }
        }
        return message
    }
}
