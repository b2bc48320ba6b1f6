/*
 * Lists the account's alarms and lets the user open, filter and delete them. The alarm list is
 * fetched once the view is set up. Filtering and removal send new requests whose callbacks, built
 * by answer, hide the progress dialog, update alarmList and rebuild the adapter. Selection mode
 * flips a flag that shows the Delete button and rebinds the rows, and Delete removes every alarm
 * marked selected.
 */
package com.fenmenix.swetrack2.view.fragments.bottom_bar

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.AlarmWebservices
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.modal.responsemodel.AlarmResponseModel
import com.fenmenix.swetrack2.modal.responsemodel.AlarmTypes
import com.fenmenix.swetrack2.modal.responsemodel.FilterAlarmRequestModel
import com.fenmenix.swetrack2.modal.responsemodel.RemoveEventRequestModel
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.filter_events.AlarmDetailActivity
import com.fenmenix.swetrack2.view.adapter.AlarmsAdapter
import com.fenmenix.swetrack2.view.adapter.DevicesAdapter
import com.fenmenix.swetrack2.view.adapter.FilterEventsAdapter
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.dialogs.ProgressDialog
import com.fenmenix.swetrack2.view.fragments.base.BaseFragment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The account's alarms: Details opens one, swipe or the selection mode deletes on the server, and the
 * filter shows only the chosen alarm types.
 */
class AlarmsFragment : BaseFragment(), AlarmsAdapter.OnClickEventItem, DevicesAdapter.OnDeviceClickListener,
    FilterEventsAdapter.OnSelectFilterType {

    /**
     * The list shown and indexed by item positions; it is replaced on each fetch or filter and
     * shrunk after a removal.
     */
    private var alarmList = ArrayList<AlarmResponseModel>()
    /**
     * The alarms of the last remove request, taken out of alarmList when that request succeeds.
     */
    private var removing: List<AlarmResponseModel> = listOf()
    /**
     * Passed to the adapter at each rebuild and flipped by the Select button.
     */
    private var isSelection = false
    private var mRvAlarms: RecyclerView? = null

    /** The filter's choices, kept between openings; the labels are those FilterEventsAdapter matches. */
    private val types by lazy {
        // Eleven entries: ten with a localised label and the server's event type, plus Power Cut
        // with a fixed label. All of them start unselected.
        arrayListOf(
            R.string.goes_online to "deviceOnline", R.string.goes_offline to "deviceOffline",
            R.string.ignition_on to "ignitionOn", R.string.ignition_off to "ignitionOff",
            R.string.geofence_enter to "geofenceEnter", R.string.geofence_exit to "geofenceExit",
            R.string.overspeeding_alert to "deviceOverspeed", R.string.vibration_alert to "vibration",
            R.string.low_battery to "lowBattery", R.string.removed to "tampering"
        ).mapTo(ArrayList()) { AlarmTypes(getString(it.first), false, it.second) }
            .apply { add(AlarmTypes("Power Cut", false, "powerCut")) }
    }

    override val layoutID: Int
        get() = R.layout.fragment_alarms

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRvAlarms = view.findViewById(R.id.mRvAlarms)
        val mTvDelete = view.findViewById<TextView>(R.id.mTvDelete)
        view.findViewById<TextView>(R.id.mTvSelect).setOnClickListener {
            // Each tap flips the mode and rebuilds the adapter, so the rows pick up the new flag.
            isSelection = !isSelection
            mTvDelete.visibility = if (isSelection) View.VISIBLE else View.GONE
            showList()
        }
        // Reads the isSelected flags that the adapter set; if nothing is selected, an empty id
        // list is sent.
        mTvDelete.setOnClickListener { removeAlarms(alarmList.filter { it.isSelected }) }
        view.findViewById<TextView>(R.id.mTvFilter).setOnClickListener { showFilter() }
        // The progress shown here is hidden by alarmsCallback on every outcome.
        ProgressDialog.showDialog(activity!!)
        AlarmWebservices.eventAlarm(activity!!, SharedPrefs.getString("ACCESS_TOKEN"), alarmsCallback)
    }

    private fun showList() {
        // Creates a new adapter on each call instead of refreshing, so both the list and the mode
        // are read fresh.
        mRvAlarms?.adapter = AlarmsAdapter(activity!!, alarmList, this, isSelection, this)
    }

    private fun showFilter() {
        val list = RecyclerView(activity!!)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = FilterEventsAdapter(activity!!, types, this, "NOTYPE")
        AlertDialog.Builder(activity).setView(list).setPositiveButton(android.R.string.ok) { _, _ ->
            ProgressDialog.showDialog(activity!!)
            // Sends the event type of each selected entry; for example, with online and vibration
            // checked it sends ["deviceOnline", "vibration"]. The reply replaces alarmList through
            // alarmsCallback.
            AlarmWebservices.filterAlarmEvents(
                activity!!, SharedPrefs.getString("ACCESS_TOKEN"),
                FilterAlarmRequestModel(types.filter { it.isSelected }.mapTo(ArrayList()) { it.eventtype }), alarmsCallback
            )
        }.show()
    }

    /**
     * Used both by a single delete and by the selection mode. The list is remembered so that the
     * success callback knows which alarms to drop.
     */
    private fun removeAlarms(list: List<AlarmResponseModel>) {
        removing = list
        ProgressDialog.showDialog(activity!!)
        AlarmWebservices.removeEvent(
            activity!!, SharedPrefs.getString("ACCESS_TOKEN"),
            RemoveEventRequestModel(list.mapTo(ArrayList()) { it.id }), removeCallback
        )
    }

    val alarmsCallback: ResponseCallback = answer {
        // Replaces the list instead of merging into it, so a filter result shows only the matching
        // alarms.
        alarmList = Gson().fromJson(it, object : TypeToken<ArrayList<AlarmResponseModel>>() {}.type)
    }

    /**
     * removeAll matches the remembered alarms by equality and runs only after the server confirms
     * the removal.
     */
    val removeCallback: ResponseCallback = answer { alarmList.removeAll(removing) }

    /** Hides the progress, then on success updates the list with [done] and shows it again. */
    private fun answer(done: (String) -> Unit) = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            ProgressDialog.hideDialog()
            done(response as String)
            showList()
        }

        // Errors and failures leave alarmList and the adapter as they were.
        override fun onError(error: String) {
            ProgressDialog.hideDialog()
            ErrorMessageDialog.showDialog(activity!!, error)
        }

        override fun onFailure(throwable: Throwable) {
            ProgressDialog.hideDialog()
        }
    }

    override fun onClickItem(pos: Int) {
        // Passes the alarm at the tapped position to the detail screen as an extra.
        startActivity(Intent(activity, AlarmDetailActivity::class.java).putExtra("ALARM_EVENT_DATA", alarmList[pos]))
    }

    /**
     * Deletes one alarm through the same request as Delete, using a one-item list.
     */
    override fun onDeleteClick(position: Int) {
        removeAlarms(listOf(alarmList[position]))
    }

    /** Selection is kept in each alarm's isSelected, which the adapter toggles. */
    override fun onDeviceClick(position: Int) {}

    /** The chosen types are read from isSelected when the filter is confirmed. */
    override fun onItemTypeClick(pos: Int) {}
}
