/*
 * Lets the user pick a device's power-saving mode. The device arrives as a serialized argument,
 * and the radio button whose tag equals its current mode starts checked. Save sends the checked
 * button's tag with the device id while a progress dialog shows. The callback from
 * deviceChangeCallback hides that dialog on every outcome and pops back on success.
 */
package com.fenmenix.swetrack2.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.Fragment

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.DeviceWebServices
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.modal.requestmodel.PowerSwitchMode
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.utils.LocaliseStrings
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.dialogs.ProgressDialog

/**
 * For a device change sent from [this] screen: every outcome hides the progress dialog, success
 * goes back to the device options and a server error is shown localised.
 */
fun Fragment.deviceChangeCallback(): ResponseCallback = object : ResponseCallback {
    override fun onSuccess(response: Any) {
        ProgressDialog.hideDialog()
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun onError(error: String) {
        ProgressDialog.hideDialog()
        ErrorMessageDialog.showDialog(requireActivity(), requireActivity().LocaliseStrings(error))
    }

    // A failure only hides the progress dialog; no message is shown to the user.
    override fun onFailure(throwable: Throwable) {
        ProgressDialog.hideDialog()
    }
}

/** Sends the chosen power-saving mode (each radio button's tag) as the device's new mode. */
class PowerSavingModeFragment : Fragment() {

    /**
     * Set from the arguments in onViewCreated and read again when Save is tapped.
     */
    private var devicesData: GetPositionArrayData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_power_saving_mode, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The caller must put the device under DEVICE_DATA; if the argument is missing, this line
        // throws.
        devicesData = arguments!!.getSerializable("DEVICE_DATA") as GetPositionArrayData
        // The device's current mode starts checked.
        view.findViewWithTag<RadioButton>(devicesData!!.currentpowersavingmode)?.isChecked = true
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
        view.findViewById<Button>(R.id.mTvSave).setOnClickListener {
            // Reads the checked button's tag as the mode string. A button is checked at start only
            // when one of the tags equals the device's current mode.
            val mode = view.findViewById<RadioButton>(view.findViewById<RadioGroup>(R.id.mRgMode).checkedRadioButtonId).tag as String
            ProgressDialog.showDialog(activity!!)
            // The request takes a list of ids, which here holds only this device's id.
            DeviceWebServices.powerSavingMode(
                activity!!,
                SharedPrefs.getString("ACCESS_TOKEN"),
                PowerSwitchMode(arrayListOf(devicesData!!.id), mode),
                responseCallback
            )
        }
    }

    /**
     * Built once per fragment from the extension above, so every outcome acts on this fragment's
     * activity.
     */
    val responseCallback: ResponseCallback = deviceChangeCallback()
}
