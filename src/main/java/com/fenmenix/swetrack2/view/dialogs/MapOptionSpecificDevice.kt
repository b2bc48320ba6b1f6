package com.fenmenix.swetrack2.view.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.fenmenix.swetrack2.R

/** A device's map options: item 0 the current location, item 1 the map type; the tap goes to [listener]. */
class MapOptionSpecificDevice(private val listener: OnClickMapOptionDevice, private val data: Any?, private val type: String) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireActivity())
        .setItems(arrayOf(getString(R.string.label_view_current_location), getString(R.string.label_map_type))) { _, which ->
            listener.onClickItems(which, type, false)
        }.create()
}
