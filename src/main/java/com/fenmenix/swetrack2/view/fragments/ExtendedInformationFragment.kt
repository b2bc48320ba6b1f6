/*
 * Shows extended details for one tracking device that arrives as a serialized GetPositionArrayData
 * argument. onCreateView sets the status bar style and the shared MainActivity2.fragmentTag, reads
 * the argument, binds the views, then asks DeviceWebServices for the extended info. The request
 * needs the id that getArgumentsData stores, and setInfoData needs the views that
 * initManageToolbar binds, so that order must be kept. responseCallback parses the JSON array
 * reply into ExtendDeviceData objects in positionDevices and writes each one into the views, while
 * onClick opens a titled info dialog for each of the four info icons.
 */
package com.fenmenix.swetrack2.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.DeviceWebServices
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.modal.requestmodel.DeviceIdRequestModel
import com.fenmenix.swetrack2.modal.responsemodel.ExtendDeviceData
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.utils.CommonMethods
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.MainActivity2
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.dialogs.ExtendInfoDailogs
import com.fenmenix.swetrack2.view.dialogs.ProgressDialog
import org.json.JSONArray
import org.json.JSONObject

class ExtendedInformationFragment : Fragment() , View.OnClickListener{


    var iv_back : ImageView? = null
    var tv_title : TextView? = null
    /**
     * Set only by getArgumentsData. getDeviceData unwraps it with !!, so it must be filled before
     * the request is sent.
     */
    private var DeviceId: Int? = null
    /**
     * The device passed in by the caller. setInfoData reads its model, not the model in the reply,
     * to decide whether the external battery row is shown.
     */
    private var devicesData : GetPositionArrayData? = null
    private var mTvEnhet : TextView? = null
    private var mTvModel : TextView? = null
    private var mTvImei : TextView? = null
    private var mTvIgnition : TextView? = null
    private var mTvOnline : TextView? = null
    private var mTvLatSeen : TextView? = null
    private var mTvBattery : TextView? = null
    private var mTvPowerSupply : TextView? = null
    private var mTvPowerMode : TextView? = null
    private var mTvNewSaveMode : TextView? = null
    private var mTvExpirePayment : TextView? = null

    private var mImgBatteryInfo : ImageView? = null
    private var mImgDeviceInfo : ImageView? = null
    private var mImgExBatteryInfo : ImageView? = null
    private var mImgNetworkInfo : ImageView? = null
    private var mTvBatteryVoltage : TextView? = null
    private var mllExterNalBatt : LinearLayout? = null
    private var mTvActive : TextView? = null

    /**
     * Cleared and refilled on each successful reply, one entry per element of the JSON array.
     */
    private var positionDevices = ArrayList<ExtendDeviceData>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,

        savedInstanceState: Bundle?

    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_extended_information,

            container, false)

        // Day mode uses dark status bar icons on a translucent status bar
        if (SharedPrefs.getBoolean("app_day_mode")){
            activity!!.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }else{
            activity!!.window.decorView.systemUiVisibility =0
        }

        // Sets a static field shared through MainActivity2 on each view creation, so it always
        // names the most recently created fragment of this kind.
        MainActivity2.fragmentTag = "extendfragment"

        // Must run before getDeviceData, which reads DeviceId with !!, and before any reply
        // reaches setInfoData, which reads devicesData with !!.
        getArgumentsData()

        initManageToolbar(rootView)
        // Runs after the views are bound because the callback writes into them, and mTvActive and
        // mTvExpirePayment are unwrapped with !!.
        getDeviceData()


        return rootView

    }

    fun getArgumentsData(){

        // Throws if the fragment was created without arguments. If "DEVICE_DATA" is missing, the
        // cast of null to a non-null type throws as well.
        val bundle:Bundle = this.arguments!!
        val deviceData:GetPositionArrayData = bundle.getSerializable("DEVICE_DATA") as GetPositionArrayData
        devicesData = deviceData
        DeviceId = deviceData.id
    }


    private fun initManageToolbar(itemView: View?) {
        iv_back = itemView?.findViewById(R.id.iv_back)
        tv_title = itemView?.findViewById(R.id.tv_title)
        mTvEnhet = itemView?.findViewById(R.id.mTvEnhet)
        mTvModel = itemView?.findViewById(R.id.mTvModel)
        mTvImei = itemView?.findViewById(R.id.mTvImei)
        mTvIgnition = itemView?.findViewById(R.id.mTvIgnition)
        mTvOnline = itemView?.findViewById(R.id.mTvOnline)
        mTvLatSeen = itemView?.findViewById(R.id.mTvLatSeen)
        mTvBattery = itemView?.findViewById(R.id.mTvBattery)
        mTvPowerSupply = itemView?.findViewById(R.id.mTvPowerSupply)
        mTvPowerMode = itemView?.findViewById(R.id.mTvPowerMode)
        mTvNewSaveMode = itemView?.findViewById(R.id.mTvNewSaveMode)
        mTvExpirePayment = itemView?.findViewById(R.id.mTvExpire)

        mImgBatteryInfo = itemView?.findViewById(R.id.mImgBatteryInfo)
        mImgDeviceInfo = itemView?.findViewById(R.id.mImgDeviceInfo)
        mImgExBatteryInfo = itemView?.findViewById(R.id.mImgExBatteryInfo)
        mImgNetworkInfo = itemView?.findViewById(R.id.mImgNetworkInfo)
        mTvBatteryVoltage = itemView?.findViewById(R.id.mTvBatteryVoltage)
        mllExterNalBatt = itemView?.findViewById(R.id.mllExterNalBatt)
        mTvActive = itemView?.findViewById(R.id.mTvActive)

        tv_title?.text = getString(R.string.extended_information)

        // Leaves by popping the fragment back stack rather than by finishing the activity.
        iv_back?.setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }


        // All four info icons share this fragment's onClick, which tells them apart by view id.
        // The !! makes a layout without one of them fail here.
        mImgBatteryInfo!!.setOnClickListener(this)
        mImgDeviceInfo!!.setOnClickListener(this)
        mImgNetworkInfo!!.setOnClickListener(this)
        mImgExBatteryInfo!!.setOnClickListener(this)


    }

    private fun getDeviceData() {
        val mCommonMethods = CommonMethods()
        // With no network nothing happens: no dialog, no request and no message, and the views
        // keep their layout defaults.
        if (mCommonMethods.isNetworkConnected(activity!!)) {
            // Each of the three callback methods hides this dialog first, so it stays up until one
            // of them runs.
            ProgressDialog.showDialog(activity!!)
            DeviceWebServices.getExtendedInfo(
                activity!!,
                SharedPrefs.getString("ACCESS_TOKEN"),
                DeviceIdRequestModel(DeviceId!!),
                responseCallback
            )
        }
    }


    /**
     * Created along with the fragment, so it holds on to this fragment and calls activity!! and
     * getString when the reply arrives.
     */
    val responseCallback: ResponseCallback = object : ResponseCallback {

        override fun onSuccess(response: Any) {
            ProgressDialog.hideDialog()
            // The reply must be a String holding a JSON array. Any other type fails the cast, and
            // text that is not an array makes JSONArray throw.
            val result = JSONArray(response as String)
            positionDevices.clear()
            for (i in 0 until result.length()) {
                val deviceData = result[i] as JSONObject
                var mLastupdateDate = ""
                var mLastupdateTime = ""
                // A timestamp is cut at "T". The part before it is the date, and the part after it
                // is cut at the first ".", so a time part of "12:00:05.123" becomes "12:00:05". A
                // value with no "T" throws an index error.
                if (!deviceData.isNull("lastupdate")) {
                    val mLastupdate = deviceData.getString("lastupdate")
                    mLastupdateDate = mLastupdate.split("T").toTypedArray()[0]
                    mLastupdateTime = mLastupdate.split("T").toTypedArray()[1].split(".").toTypedArray()[0]
                }
                // A JSON null leaves both parts empty, so the joined value becomes a single space.
                // setInfoData tests for exactly that " ".
                var mValiddateDate = ""
                var mValiddateTime = ""
                if (!deviceData.isNull("validdate")) {
                    val mValidupdate = deviceData.getString("validdate")
                    mValiddateDate = mValidupdate.split("T").toTypedArray()[0]
                    mValiddateTime = mValidupdate.split("T").toTypedArray()[1].split(".").toTypedArray()[0]
                }
                // A JSON null charge or ignition counts as false, so these Booleans are never null
                // when setInfoData unwraps them.
                var mPowerSupply = false
                if (!deviceData.isNull("charge")) mPowerSupply = deviceData.getBoolean("charge")
                var mIgnition = false
                if (!deviceData.isNull("ignition")) mIgnition = deviceData.getBoolean("ignition")

                var latitude = 0.0
                var longitude = 0.0
                // Only latitude is checked. When it is set, longitude must be set too, or getDouble
                // throws. A device with no position yet sends JSON null, which keeps 0.0.
                if (!deviceData.isNull("latitude")){
                    latitude = deviceData.getDouble("latitude")
                    longitude = deviceData.getDouble("longitude")
                }

                // The arguments go in constructor order, so changing it means changing
                // ExtendDeviceData too. getString turns a JSON null into the text "null", which is
                // why setInfoData compares several fields with "null". A missing key throws
                // JSONException and ends the whole loop.
                val extendedDeviceData = ExtendDeviceData(
                    deviceData.getInt("id"),
                    deviceData.getString("name"),
                    deviceData.getString("uniqueid"),
                    deviceData.getString("description"),
                    deviceData.getString("attributes"),
                    deviceData.getString("category"),
                    "$mLastupdateDate $mLastupdateTime",
                    latitude,
                    longitude,
                    if (deviceData.isNull("speed")) 0 else deviceData.getInt("speed"),
                    if (deviceData.isNull("positionsattributes"))"" else deviceData.getString("positionsattributes"),
                    deviceData.getString("model"),
                    deviceData.getString("currentpowersavingmode"),
                    deviceData.getString("newpowersavingmode"),
                    deviceData.getString("status"),
                    deviceData.getInt("speedLimit"),
                    deviceData.getString("battery"),
                    mIgnition,
                    mPowerSupply,
                    "",
                    deviceData.getString("paymentmethod"),
                    "$mValiddateDate $mValiddateTime",
                    deviceData.getString("externalpowerpercent"),
                    deviceData.getString("externalpowervolt")
                )
                positionDevices.add(extendedDeviceData)
                // Each element overwrites the same views, so with several elements the last one is
                // what stays on screen.
                setInfoData(extendedDeviceData);
            }
        }

        // Failures close the progress dialog and say the request failed, while onError shows the
        // error text.
        override fun onFailure(throwable: Throwable) {
            ProgressDialog.hideDialog()
            ErrorMessageDialog.showDialog(activity!!, getString(R.string.something_went_wrong))
        }

        override fun onError(error: String) {
            ProgressDialog.hideDialog()
            // The server's error text is shown as it arrives.
            ErrorMessageDialog.showDialog(activity!!, error)
        }
    }


    /**
     * Fills the views from one parsed device. Values that are null or the text "null" become
     * blank. Power modes and payment methods other than the listed ones leave the old text in
     * place, because no branch matches.
     */
    fun setInfoData(deviceData : ExtendDeviceData){
        mTvEnhet?.text = deviceData.name
        if(deviceData.model != null && deviceData.model != "null"){
            mTvModel?.text = deviceData.model
        }else{
            mTvModel?.text = ""
        }
        mTvImei?.text = deviceData.uniqueid

        if(deviceData.ignition!!){
            mTvIgnition?.text = getString(R.string.on)
        }else{
            mTvIgnition?.text = getString(R.string.off)
        }
        mTvOnline?.text = deviceData.status
        // The battery value is shown as it arrives, followed by the localized suffix string.
        mTvBattery?.text = deviceData.battery + getString(R.string.extendDeviceData_devicebattery_left)
        if(deviceData.charge!!){
            mTvPowerSupply?.text = getString(R.string.on)
        }else{
            mTvPowerSupply?.text = getString(R.string.off)
        }
        if(deviceData.currentpowersavingmode != null && deviceData.currentpowersavingmode != "null"){
            // "aggressive", "standard" and "off" map to localized labels. Any other value changes
            // nothing in mTvPowerMode.
            if(deviceData.currentpowersavingmode == "aggressive"){
                mTvPowerMode?.setText(R.string.aggressive)
            }else if(deviceData.currentpowersavingmode == "standard"){
                mTvPowerMode?.setText(R.string.standard)
            }else if(deviceData.currentpowersavingmode == "off"){
                mTvPowerMode?.setText(R.string.off)
            }
        }else{
            mTvPowerMode?.text = ""
        }
        if(deviceData.newpowersavingmode != null && deviceData.newpowersavingmode != "null") {
            if (deviceData.newpowersavingmode == "aggressive") {
                mTvNewSaveMode?.setText(R.string.aggressive)
            } else if (deviceData.newpowersavingmode == "standard") {
                mTvNewSaveMode?.setText(R.string.standard)
            } else if (deviceData.newpowersavingmode == "off") {
                mTvNewSaveMode?.setText(R.string.off)
            }
        }else{
            mTvNewSaveMode?.text = ""
        }

        // External battery info is only shown for these models
        if(devicesData!!.model != null && devicesData!!.model != "" && devicesData!!.model != "null" && (devicesData!!.model == "SweTrack Plus" || devicesData!!.model == "MultiTracker")){
            mllExterNalBatt?.visibility = View.VISIBLE
            if(deviceData.externalpowervolt!= null && deviceData.externalpowervolt!= "null"){
                mTvBatteryVoltage?.text = deviceData.externalpowervolt.toString()
            }else{
                mTvBatteryVoltage?.text = ""
            }
        }


        // A null timestamp was stored as " ". A real one is split back at the space and rejoined
        // before it goes to showTimeZoneTimeDevice.
        if(deviceData.lastupdate != null && deviceData.lastupdate != " "){
            val splitDate = deviceData.lastupdate
            val updateDate = splitDate.split(" ")[0]
            val updateTime = splitDate.split(" ")[1]
            mTvLatSeen?.text = CommonMethods().showTimeZoneTimeDevice(updateDate + " " + updateTime)
        }else{
            mTvLatSeen?.text = ""
        }

        // The expiry date and time start empty, so a missing validdate passes " " to
        // showTimeZoneTimeDevice in the branches below.
        var mValidDate = ""
        var mValidTime=""
        if(deviceData.validdate != null && deviceData.validdate != " ") {
            val validdate = deviceData.validdate
            mValidDate = validdate.split(" ")[0]
            mValidTime = validdate.split(" ")[1]
        }
        if(deviceData.paymentmethod != null && deviceData.paymentmethod != "null"){
            if(deviceData.paymentmethod == "card_active"){
                mTvActive!!.text = getString(R.string.active_2)
                // The expiry text is a localized label, then ") ", then only the first
                // space-separated word of the converted time, which is the date part.
                mTvExpirePayment!!.text = getString(R.string.auto_renew)+ ") " + CommonMethods().showTimeZoneTimeDevice("$mValidDate $mValidTime").split(" ")[0]
            }else if(deviceData.paymentmethod == "card_failed"){
                mTvActive!!.text = getString(R.string.failed)
                mTvExpirePayment!!.text = getString(R.string.will_expirer)+ ") " + CommonMethods().showTimeZoneTimeDevice("$mValidDate $mValidTime").split(" ")[0]
            }else if(deviceData.paymentmethod == "card_failed_3d"){
                // For these states no expiry is shown, so the text is blanked.
                mTvActive!!.text = getString(R.string.failed_3d_secure)
                mTvExpirePayment!!.text = ""
            }else if(deviceData.paymentmethod == "card_cancel_at_period_end"){
                mTvActive!!.text = getString(R.string.cancelled)
                mTvExpirePayment!!.text = getString(R.string.will_expire)+ ") " + CommonMethods().showTimeZoneTimeDevice("$mValidDate $mValidTime").split(" ")[0]
            }else if(deviceData.paymentmethod == "card_incomplete"){
                mTvActive!!.text = getString(R.string.incomplete)
                mTvExpirePayment!!.text = ""
            }else if(deviceData.paymentmethod == "card_incomplete_expired"){
                mTvActive!!.text = getString(R.string.incomplete)
                mTvExpirePayment!!.text = ""
            }else if(deviceData.paymentmethod == "invoice"){
                mTvActive!!.text = getString(R.string.invoice)
                mTvExpirePayment!!.text = getString(R.string.will_expire)+ ") " + CommonMethods().showTimeZoneTimeDevice("$mValidDate $mValidTime").split(" ")[0]
            }else if(deviceData.paymentmethod == "prepaid"){
                mTvActive!!.text = getString(R.string.prepaid)
                mTvExpirePayment!!.text = ""
            }else if(deviceData.paymentmethod == "demo"){
                // The only label here that is fixed text rather than a string resource.
                mTvActive!!.text = "Demo"
                mTvExpirePayment!!.text = ""
            }
        }else{
            // Covers a JSON null payment method, which arrives as the text "null".
            mTvActive!!.text = getString(R.string.no_subscription)
            mTvExpirePayment!!.text = ""
        }
    }

    override fun onClick(v: View?) {

        // Each icon id opens ExtendInfoDailogs with its own fixed title. A view with any other id,
        // or a null view, does nothing.
        when (v?.id) {

            R.id.mImgNetworkInfo -> { ExtendInfoDailogs.showDialog(activity!!, "Network Info") }

            R.id.mImgBatteryInfo -> { ExtendInfoDailogs.showDialog(activity!!, "Battery Info") }

            R.id.mImgDeviceInfo ->{ExtendInfoDailogs.showDialog(activity!!, "Device Info")}

            R.id.mImgExBatteryInfo ->{ExtendInfoDailogs.showDialog(activity!!, "External Battery Info")}


        }
    }


}
