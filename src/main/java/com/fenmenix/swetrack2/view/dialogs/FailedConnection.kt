/*
 * Shows at most one no-network dialog at a time. The work is posted to the UI thread, and the
 * dialog is kept so that a later hideDialog can close it.
 */
package com.fenmenix.swetrack2.view.dialogs

import android.app.Activity
import android.app.AlertDialog

/** The no-network notice; callable from any thread. */
object FailedConnection {

    private var dialog: AlertDialog? = null

    fun showDialog(activity: Activity, title: String, message: String) = activity.runOnUiThread {
        // Skipped while a notice is already showing or while the activity is finishing.
        if (dialog?.isShowing != true && !activity.isFinishing) {
            dialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    fun hideDialog() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }
}
