/*
 * Edits one device passed in the "DEVICE_DATA" argument. onViewCreated fills the name and
 * speed-limit fields from it. Only for two models does it show a voltage list, and taps on that
 * list set externalVoltage. Save shows a progress dialog and sends an EditDeviceRequestModel with
 * whatever the fields and externalVoltage hold at that moment. The answer goes to the shared
 * deviceChangeCallback.
 */
package com.fenmenix.swetrack2.view.fragments.editdevices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.DeviceWebServices
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.modal.ExternalVoltageList
import com.fenmenix.swetrack2.modal.requestmodel.EditDeviceRequestModel
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.adapter.ExternalVoltageAdapter
import com.fenmenix.swetrack2.view.dialogs.ProgressDialog
import com.fenmenix.swetrack2.view.fragments.deviceChangeCallback

/** Sends the device's name, speed limit and, for the two external-power models, the chosen voltage. */
class EditDeviceFragment : Fragment(), ExternalVoltageAdapter.OnExternalVoltage {

    private var devicesData: GetPositionArrayData? = null
    /**
     * The names are bare numbers; onClickVoltage adds the V unit.
     */
    private val voltages = arrayListOf(ExternalVoltageList("12", false), ExternalVoltageList("24", false))
    /** Stays null (none sent) until a voltage is tapped. */
    private var externalVoltage: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_edit_device, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument is required; a fragment built without it throws here.
        devicesData = arguments!!.getSerializable("DEVICE_DATA") as GetPositionArrayData
        val mEdtName = view.findViewById<EditText>(R.id.mEdtName)
        val mEdtSpeedLimit = view.findViewById<EditText>(R.id.mEdtSpeedLimit)
        mEdtName.setText(devicesData!!.name)
        mEdtSpeedLimit.setText(devicesData!!.speedLimit.toString())
        // Other models get no adapter, so the list stays empty and externalVoltage stays null.
        if (devicesData!!.model == "SweTrack Plus" || devicesData!!.model == "MultiTracker") {
            view.findViewById<RecyclerView>(R.id.rv_external_voltage).adapter = ExternalVoltageAdapter(voltages, this)
        }
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
        view.findViewById<Button>(R.id.mTvSave).setOnClickListener {
            ProgressDialog.showDialog(activity!!)
            // The name is sent as typed, without trimming; a speed limit that is not a whole
            // number, such as "12a", also falls back to the device's own value through
            // toIntOrNull.
            DeviceWebServices.editDevice(
                activity!!,
                SharedPrefs.getString("ACCESS_TOKEN"),
                // An empty speed limit keeps the device's own.
                EditDeviceRequestModel(devicesData!!.id, mEdtName.text.toString(),
                    mEdtSpeedLimit.text.toString().toIntOrNull() ?: devicesData!!.speedLimit, externalVoltage),
                responseCallback
            )
        }
    }

    override fun onClickVoltage(pos: Int) {
        // A later tap replaces the earlier choice; the value is the row's name with V appended.
        externalVoltage = voltages[pos].name + "V"
    }

    /**
     * Made once per fragment and passed to editDevice on each Save.
     */
    val responseCallback: ResponseCallback = deviceChangeCallback()
}
