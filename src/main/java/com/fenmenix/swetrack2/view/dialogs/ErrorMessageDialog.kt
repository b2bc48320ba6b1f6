/*
 * Shows a plain message with an OK button, and shows nothing when the activity is already
 * finishing, so no dialog is attached to a closing window.
 */
package com.fenmenix.swetrack2.view.dialogs

import android.app.Activity
import android.app.AlertDialog

/** Shows a message with an OK button. */
object ErrorMessageDialog {

    fun showDialog(activity: Activity, message: String) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
