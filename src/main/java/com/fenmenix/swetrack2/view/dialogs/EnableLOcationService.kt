/*
 * Offers to open the system location settings screen when location is off; Cancel closes with no
 * action, and nothing is reported back to the caller.
 */
package com.fenmenix.swetrack2.view.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import com.fenmenix.swetrack2.R

/** Says that location is off; OK opens the location settings. */
object EnableLOcationService {
    fun showDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.location_off)
            .setPositiveButton(android.R.string.ok) { _, _ -> activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            .setNegativeButton(R.string.label_cancel, null)
            .show()
    }
}
