/*
 * Shows a screen of on/off switches that choose which device event types send notifications, and
 * keeps them in step with the server. At start, the fragment builds a fixed list of eleven
 * switches, all off, then loads the saved settings. Saved types are switched on, the "all" icon is
 * set, and only then is the adapter built. Each change, whether one switch or the "all" icon,
 * updates up to three parallel states: the settingsDataList flags, the list activate values (0 or
 * 1), and the mSelectedList type strings. updateData then sends the full set of [type, activate]
 * pairs to the server straight away.
 */
package com.fenmenix.swetrack2.view.fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.controller.webservices.SettingWebServices
import com.fenmenix.swetrack2.modal.responsemodel.NotificationData
import com.fenmenix.swetrack2.modal.responsemodel.NotificationModel
import com.fenmenix.swetrack2.modal.responsemodel.NotificationRequestModel
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.MainActivity2
import com.fenmenix.swetrack2.view.adapter.NotificationsSwitchesAdapter
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.dialogs.ProgressDialog
import com.fenmenix.swetrack2.view.fragments.base.BaseFragment
import org.json.JSONArray
import org.json.JSONObject

class NotificationsSettingFragment : BaseFragment(), View.OnClickListener,
    NotificationsSwitchesAdapter.onNotificationSelect {

    /**
     * The switch definitions, in a fixed order. It is null until addDataToList runs, and the other
     * methods reach it with !!, so they must run after that.
     */
    private var settingsDataList: ArrayList<NotificationModel>? = null
    /**
     * Replaced by a new adapter on every setupRecycler call.
     */
    private var notificationsSwitchesAdapter: NotificationsSwitchesAdapter? = null

    private var finalList: ArrayList<NotificationRequestModel> = ArrayList()

    /**
     * Rebuilt by updateData from list. It is passed to NotificationRequestModel as the request
     * body.
     */
    private val midList: ArrayList<Any> = ArrayList()
    /**
     * Holds one entry per switch, at the same index as settingsDataList, with activate 1 for on
     * and 0 for off. It always holds every switch, so each request carries the whole state rather
     * than just the change.
     */
    private var list: ArrayList<NotificationData> = ArrayList()

    /**
     * Event types that are currently on. Its size compared with settingsDataList's size decides
     * the "all" icon: 11 of 11 shows check, and anything less shows uncheck.
     */
    private var mSelectedList: ArrayList<String> = ArrayList()
    /**
     * Event types read from the server response. It is only ever appended to.
     */
    private var mAlreadySelected: ArrayList<String> = ArrayList()

    /**
     * Follows the "all" icon and decides which way the next mImgAll tap goes. It starts true.
     */
    private var isAllNotification = true

    private var alreadySelectedItem: Int = -1

    private var mTvSave: TextView? = null

    override val layoutID: Int
        get() = R.layout.fragment_notifications_setting

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets MainActivity2's shared fragmentTag to mark this screen.
        MainActivity2.fragmentTag = "notificationfragment"

        // Must come before initViews, because initViews starts the fetch whose callback indexes
        // into settingsDataList and list.
        addDataToList()
        initViews(view)
    }

    private fun initViews(view: View) {
        // Found before setupListeners runs, so that its click listener is attached.
        mTvSave = view.findViewById(R.id.mTvSave)

        setupListeners()

        getAccountNotifications()
    }

    /**
     * Wraps the same settingsDataList in a fresh adapter, so changed isSelected flags are redrawn.
     * requireView means it can only run while the view exists.
     */
    private fun setupRecycler() {
        notificationsSwitchesAdapter = NotificationsSwitchesAdapter(
            settingsDataList!!,
            this
        )
        requireView().findViewById<RecyclerView>(R.id.rv_notification_switch).adapter =
            notificationsSwitchesAdapter
    }

    /**
     * The insertion order sets each switch's index, which selectSavedNotification,
     * onSelectNotification and list all rely on.
     */
    private fun addDataToList() {
        settingsDataList = ArrayList()

        settingsDataList!!.add(
            NotificationModel(
                getString(R.string.goes_online),
                false,
                "deviceOnline"
            )
        )

        settingsDataList!!.add(
            NotificationModel(
                getString(R.string.goes_offline),
                false,
                "deviceOffline"
            )
        )

        settingsDataList!!.add(
            NotificationModel(
                getString(R.string.ignition_on),
                false,
                "ignitionOn"
            )
        )

        settingsDataList!!.add(
            NotificationModel(
                getString(R.string.ignition_off),
                false,
                "ignitionOff"
            )
        )

        settingsDataList!!.add(
            NotificationModel(
                getString(R.string.geofence_enter),
                false,
                "geofenceEnter"
            )
        )

        settingsDataList!!.add(
            NotificationModel(
                getString(R.string.geofence_exit),
                false,
                "geofenceExit"
            )
        )

        settingsDataList!!.add(
            NotificationModel(
                getString(R.string.overspeeding_alert),
                false,
                "deviceOverspeed"
            )
        )

        settingsDataList!!.add(
            NotificationModel(
                getString(R.string.vibration_alert),
                false,
                "vibration"
            )
        )

        settingsDataList!!.add(
            NotificationModel(
                getString(R.string.low_battery),
                false,
                "lowBattery"
            )
        )

        settingsDataList!!.add(
            NotificationModel(
                getString(R.string.removed),
                false,
                "tampering"
            )
        )

        settingsDataList!!.add(
            NotificationModel(
                getString(R.string.power_cut),
                false,
                "powerCut"
            )
        )

        // Fills list in the same order as settingsDataList, with every activate at 0, so list[i]
        // and settingsDataList[i] always describe the same type.
        for (i in 0 until settingsDataList!!.size) {
            list.add(NotificationData(settingsDataList!![i].type, 0))
        }

    }

    private fun setupListeners() {
        requireView().findViewById<ImageView>(R.id.iv_back_ns).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mImgAll).setOnClickListener(this)
        mTvSave?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.iv_back_ns -> {
                requireActivity().supportFragmentManager.popBackStack()
            }
            R.id.mImgAll -> {

                // When not everything is on, the tap turns everything on; otherwise it turns
                // everything off. For example, with 4 of 11 on, isAllNotification is false, so all
                // 11 become selected with activate 1.
                if (!isAllNotification) {
                    requireView().findViewById<ImageView>(R.id.mImgAll)
                        .setImageResource(R.drawable.check)
                    isAllNotification = true
                    for (i in 0 until settingsDataList!!.size) {
                        settingsDataList!![i].isSelected = true
                        list[i] = NotificationData(settingsDataList!![i].type, 1)
                        // The contains check keeps each type in mSelectedList only once.
                        if (!mSelectedList.contains(settingsDataList!![i].type)) mSelectedList.add(settingsDataList!![i].type)
                    }
                    // Redraws every switch, then sends the full state to the server.
                    setupRecycler()
                    updateData()
                } else {
                    requireView().findViewById<ImageView>(R.id.mImgAll)
                        .setImageResource(R.drawable.uncheck)
                    isAllNotification = false
                    // Turns every switch off and empties mSelectedList, so a later single toggle
                    // starts counting from zero.
                    for (i in 0 until settingsDataList!!.size) {
                        settingsDataList!![i].isSelected = false
                        list[i] = NotificationData(settingsDataList!![i].type, 0)
                        mSelectedList.clear()
                    }
                    setupRecycler()
                    updateData()
                }
            }
        }
    }

    /**
     * Called by the adapter with a switch position. It decides between on and off by whether the
     * type is already in mSelectedList, not by the isSelected flag. For example, position 2
     * (ignitionOn) is not in the list, so it becomes activate 1 and is added.
     */
    override fun onSelectNotification(position: Int) {
        if (mSelectedList.contains(settingsDataList!![position].type)) {
            mSelectedList.remove(settingsDataList!![position].type)
            list[position] = NotificationData(settingsDataList!![position].type, 0)
        } else {
            list[position] = NotificationData(settingsDataList!![position].type, 1)
            mSelectedList.add(settingsDataList!![position].type)
        }

        if (mSelectedList.size == settingsDataList!!.size) {
            requireView().findViewById<ImageView>(R.id.mImgAll)
                .setImageResource(R.drawable.check)
            isAllNotification = true
        } else {
            isAllNotification = false
            requireView().findViewById<ImageView>(R.id.mImgAll)
                .setImageResource(R.drawable.uncheck)
        }

        // Every single toggle sends its own request at once; nothing is batched.
        updateData()
    }

    /**
     * On success the response body is ignored. Local state was already changed before sending, so
     * on failure the switches keep their new state, and a message says the change was not saved.
     */
    val responseCallback: ResponseCallback = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            ProgressDialog.hideDialog()
        }

        override fun onFailure(throwable: Throwable) {
            ProgressDialog.hideDialog()
            ErrorMessageDialog.showDialog(activity!!, getString(R.string.something_went_wrong))
        }

        override fun onError(error: String) {
            ProgressDialog.hideDialog()
            ErrorMessageDialog.showDialog(activity!!, error)
        }

    }

    /**
     * Turns list into midList. For example, with deviceOnline on and deviceOffline off, midList
     * starts [["deviceOnline",1],["deviceOffline",0],...].
     */
    fun updateData() {
        // Clearing first stops pairs from earlier calls from piling up in the shared list.
        midList.clear()

        // Each entry is a [type, activate] pair
        for (i in 0 until list.size) {
            val pair = ArrayList<Any>()
            pair.add(list[i].type)
            pair.add(list[i].activate)
            midList.add(pair)
        }

        updateNotification()

    }


    /**
     * Shows the progress dialog, which responseCallback hides, then posts midList with the stored
     * access token.
     */
    fun updateNotification() {
        Log.d("Vad fuckar?", "VAD FUCKAR??")

        // activity!! throws if the fragment is no longer attached to an activity when this runs.
        ProgressDialog.showDialog(activity!!)
        finalList.clear()
        finalList.add(NotificationRequestModel(midList))


        SettingWebServices.updateNotification(
            activity!!,
            SharedPrefs.getString("ACCESS_TOKEN"),
            NotificationRequestModel(midList),
            responseCallback
        )

    }


    /**
     * Needs a stored ACCESS_TOKEN. The dialog is hidden by accountNotificationsCallback.
     */
    fun getAccountNotifications() {
        ProgressDialog.showDialog(activity!!)
        SettingWebServices.accountSetting(
            activity!!,
            SharedPrefs.getString("ACCESS_TOKEN"),
            accountNotificationsCallback
        )

    }

    /**
     * Handles the saved-settings fetch. It turns on the saved types and sets the "all" icon from
     * the result. The adapter is built here only on success.
     */
    val accountNotificationsCallback: ResponseCallback = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            ProgressDialog.hideDialog()
            // The response must be a String holding a JSON array. Any other type throws at the
            // cast.
            val jsonArray = JSONArray(response as String)
            for (i in 0..jsonArray.length() - 1) {

                //============================ Already Selected Notification ============================================
                if (jsonArray.length() > 1) {
                    if (i > 0) {
                        val jsonObject = jsonArray.get(i) as JSONObject
                        // Each applied entry must have an "eventtype" key, or getString throws a
                        // JSONException.
                        mAlreadySelected.add(jsonObject.getString("eventtype"))
                        selectSavedNotification(jsonObject)
                    }
                }
            }

            // The "all" icon is on only when every switch is on.
            if (settingsDataList!!.all { it.isSelected }) {

                isAllNotification = true
                requireView().findViewById<ImageView>(R.id.mImgAll).setImageResource(R.drawable.check)
            } else {
                isAllNotification = false
                requireView().findViewById<ImageView>(R.id.mImgAll).setImageResource(R.drawable.uncheck)
            }
            // Built after the flags are set, so the first draw shows the saved state.
            setupRecycler()

        }

        override fun onFailure(throwable: Throwable) {
            ProgressDialog.hideDialog()
            ErrorMessageDialog.showDialog(activity!!, getString(R.string.something_went_wrong))
        }

        override fun onError(error: String) {
            ProgressDialog.hideDialog()
            ErrorMessageDialog.showDialog(activity!!, error)
        }

    }

    // Marks the switch for a saved event type as selected
    fun selectSavedNotification(jsonObject: JSONObject) {
        if (jsonObject.getString("eventtype") == "deviceOnline") {
            settingsDataList!![0].isSelected = true
            list[0] = NotificationData(settingsDataList!![0].type, 1)
            mSelectedList.add(settingsDataList!![0].type)

        }
        if (jsonObject.getString("eventtype") == "deviceOffline") {
            settingsDataList!![1].isSelected = true
            list[1] = NotificationData(settingsDataList!![1].type, 1)
            mSelectedList.add(settingsDataList!![1].type)
        }

        if (jsonObject.getString("eventtype") == "ignitionOn") {
            settingsDataList!![2].isSelected = true
            list[2] = NotificationData(settingsDataList!![2].type, 1)
            mSelectedList.add(settingsDataList!![2].type)

        }
        if (jsonObject.getString("eventtype") == "ignitionOff") {
            settingsDataList!![3].isSelected = true
            list[3] = NotificationData(settingsDataList!![3].type, 1)
            mSelectedList.add(settingsDataList!![3].type)
        }

        if (jsonObject.getString("eventtype") == "geofenceEnter") {
            settingsDataList!![4].isSelected = true
            list[4] = NotificationData(settingsDataList!![4].type, 1)
            mSelectedList.add(settingsDataList!![4].type)
        }
        if (jsonObject.getString("eventtype") == "geofenceExit") {
            settingsDataList!![5].isSelected = true
            list[5] = NotificationData(settingsDataList!![5].type, 1)
            mSelectedList.add(settingsDataList!![5].type)
        }

        if (jsonObject.getString("eventtype") == "deviceOverspeed") {
            settingsDataList!![6].isSelected = true
            list[6] = NotificationData(settingsDataList!![6].type, 1)
            mSelectedList.add(settingsDataList!![6].type)
        }
        if (jsonObject.getString("eventtype") == "vibration") {
            settingsDataList!![7].isSelected = true
            list[7] = NotificationData(settingsDataList!![7].type, 1)
            mSelectedList.add(settingsDataList!![7].type)
        }
        if (jsonObject.getString("eventtype") == "lowBattery") {
            settingsDataList!![8].isSelected = true
            list[8] = NotificationData(settingsDataList!![8].type, 1)
            mSelectedList.add(settingsDataList!![8].type)
        }

        if (jsonObject.getString("eventtype") == "tampering") {
            settingsDataList!![9].isSelected = true
            list[9] = NotificationData(settingsDataList!![9].type, 1)
            mSelectedList.add(settingsDataList!![9].type)

        }

        if (jsonObject.getString("eventtype") == "powerCut") {
            settingsDataList!![10].isSelected = true
            list[10] = NotificationData(settingsDataList!![10].type, 1)
            mSelectedList.add(settingsDataList!![10].type)
        }

        // These types are matched but have no switch, so they change nothing.
        if (jsonObject.getString("eventtype") == "deviceMoving") {
        }
        if (jsonObject.getString("eventtype") == "deviceStopped") {
        }


    }

}
