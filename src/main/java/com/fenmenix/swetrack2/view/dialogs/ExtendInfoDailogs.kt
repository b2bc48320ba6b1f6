/*
 * Builds a help dialog for one section of a device's extended information. The section title picks
 * a list of pairs of field name and explanation strings, each pair becomes one row of a
 * RecyclerView adapter, and the list is shown under that title with an OK button.
 */
package com.fenmenix.swetrack2.view.dialogs

import android.app.AlertDialog

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.DailogsInfoDevices
import com.fenmenix.swetrack2.view.adapter.AdapterInfoDailogs

/** Explains the fields of one section of the extended information; [showDialog]'s title names it. */
object ExtendInfoDailogs {

    fun showDialog(activity: FragmentActivity, title: String) {
        // Titles are matched as exact English literals, so any other title, a translated one
        // included, falls through to the voltage list.
        val fields = when (title) {
            "Network Info" -> listOf(R.string.hint_status to R.string.info_status, R.string.hint_last_seen to R.string.info_last_seen)
            "Battery Info" -> listOf(R.string.hint_battery_level to R.string.info_battery_level,
                R.string.hint_power_supply to R.string.info_power_supply, R.string.hint_power_mode to R.string.info_power_mode,
                R.string.hint_new_power_mode to R.string.info_new_power_mode)
            "Device Info" -> listOf(R.string.hint_model to R.string.info_model, R.string.hint_imei to R.string.info_imei,
                R.string.hint_ignition to R.string.info_ignition)
            else -> listOf(R.string.hint_voltage to R.string.info_voltage)
        }
        val recyclerView = RecyclerView(activity)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = AdapterInfoDailogs(activity, ArrayList(fields.map {
            // Each row gets the field name with ": " appended, followed by its explanation; for
            // example, the model hint becomes the label and info_model its text.
            DailogsInfoDevices(activity.getString(it.first) + ": ", activity.getString(it.second))
        }))
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(recyclerView)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
