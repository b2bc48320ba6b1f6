/*
 * Shows the map type choices from the map_types string array in a RecyclerView dialog. The
 * device's stored type and sub type go to the adapter, and taps go to the listener; the dialog is
 * kept so that hideDialog, which ChangeMapTYpeDialog also calls, can close it.
 */
package com.fenmenix.swetrack2.view.dialogs

import android.app.Activity
import android.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.view.adapter.ChangeMapTypeAdapter

/** The map type chooser of one device, with its stored [mapType]/[subMapType] checked. */
object MapTypeDevice {
    private var dialog: AlertDialog? = null

    fun showDialog(activity: Activity, listener: ChangeMapTypeAdapter.OnMapTypeItemClick, mapType: Int, subMapType: Int) {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = ChangeMapTypeAdapter(activity.resources.getStringArray(R.array.map_types), mapType, subMapType, listener)
        dialog = AlertDialog.Builder(activity).setView(list).show()
    }

    fun hideDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
