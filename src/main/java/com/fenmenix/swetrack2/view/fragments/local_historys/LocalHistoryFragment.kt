/*
 * Lets the user choose a start and an end date and time for one device's location history. fields
 * maps each period key to its TextView id. The same keys go to LocationHistoryDateFragment as its
 * LOCATION_PERIOD argument and come back in the broadcast's DATE_TYPE extra, which field() turns
 * back into the view. The receiver is registered in onViewCreated and unregistered in
 * onDestroyView, so it lives exactly as long as the view whose fields it writes.
 */
package com.fenmenix.swetrack2.view.fragments.local_historys

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.view.activities.location_history.FetchDeviceHistoryActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The history period of the "DEVICE_DATA" device, today from midnight until now at first. Each date
 * and time field opens LocationHistoryDateFragment, whose LOCATION_PERIOD broadcast fills it in;
 * confirm opens FetchDeviceHistoryActivity for the period.
 */
class LocalHistoryFragment : Fragment(), View.OnClickListener {
    private var mDeviceData: GetPositionArrayData? = null
    /**
     * The keys double as period names sent to the picker and received back, so they must match the
     * DATE_TYPE values of the broadcast.
     */
    private val fields = mapOf(
        "START_DATE" to R.id.mTvStartDate, "START_TIME" to R.id.mTvStartTime,
        "END_DATE" to R.id.mTvEndDate, "END_TIME" to R.id.mTvEndTime
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_local_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDeviceData = arguments!!.getSerializable("DEVICE_DATA") as GetPositionArrayData
        // Locale.US keeps ASCII digits in the text sent onward, whatever the device locale is.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        field("START_DATE").text = today
        field("START_TIME").text = "00:00:00"
        field("END_DATE").text = today
        // Seconds are always written as 00, so at 14:37:52 the end time shows "14:37:00".
        field("END_TIME").text = SimpleDateFormat("HH:mm:00", Locale.US).format(Date())
        // The four period fields share this fragment as their listener; the else branch of onClick
        // handles them.
        for (id in fields.values) view.findViewById<TextView>(id).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.mImgBack).setOnClickListener(this)
        view.findViewById<Button>(R.id.mBtnShowHistory).setOnClickListener(this)
        LocalBroadcastManager.getInstance(requireActivity())
            .registerReceiver(periodReceiver, IntentFilter("LOCATION_PERIOD"))
    }

    override fun onDestroyView() {
        // Unregistering here stops a late broadcast from reaching field(), whose requireView would
        // throw once the view is gone.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(periodReceiver)
        super.onDestroyView()
    }

    /**
     * Looks the view up on each call; getValue throws for a key not in fields.
     */
    private fun field(type: String) = requireView().findViewById<TextView>(fields.getValue(type))

    /** "yyyy-MM-dd HH:mm:ss" of START or END. */
    private fun period(end: String) = "${field(end + "_DATE").text} ${field(end + "_TIME").text}"

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImgBack -> requireActivity().supportFragmentManager.popBackStack()
            // Both ends go as text, the date and time joined by a space, together with the device
            // for the activity.
            R.id.mBtnShowHistory -> startActivity(
                Intent(activity, FetchDeviceHistoryActivity::class.java)
                    .putExtra("START_DATE", period("START"))
                    .putExtra("END_DATE", period("END"))
                    .putExtra("DEVICE_DATA", mDeviceData)
            )
            else -> {
                val fragment = LocationHistoryDateFragment()
                val data = Bundle()
                // The clicked view's id is mapped back to its key, so mTvEndTime gives "END_TIME";
                // an id not in fields throws NoSuchElementException.
                data.putString("LOCATION_PERIOD", fields.entries.first { it.value == v?.id }.key)
                fragment.arguments = data
                // The picker is added over this screen instead of replacing it, so this view and
                // its receiver stay alive for the reply, and back returns here.
                requireActivity().supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment).addToBackStack(null)
                    .commit()
            }
        }
    }

    /** A date pick brings its time along; a time pick changes the time only. */
    val periodReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The extra is required; a broadcast without it throws here.
            val type = intent.getStringExtra("DATE_TYPE")!!
            if (type.endsWith("DATE")) field(type).text = intent.getStringExtra("DATE_DATA")
            // For "END_DATE" the replace gives "END_TIME"; for "END_TIME" it changes nothing, so
            // only the time is written.
            field(type.replace("DATE", "TIME")).text = intent.getStringExtra("TIME_DATA")
        }
    }
}
