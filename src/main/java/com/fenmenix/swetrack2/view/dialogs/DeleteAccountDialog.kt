/*
 * Keeps the shown notice so that hideDialog can dismiss it later; the positive button hands
 * control to the listener, and Cancel just closes the dialog.
 */
package com.fenmenix.swetrack2.view.dialogs

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.fenmenix.swetrack2.R

/** Tells that devices are still attached; its button leads to the device list. */
object DeleteAccountDialog {
    interface OnClickToMyDevices {
        fun OnClickToMyDevicesBtn()
    }

    private var dialog: AlertDialog? = null

    fun showDialog(activity: FragmentActivity, listener: OnClickToMyDevices) {
        dialog = AlertDialog.Builder(activity)
            .setMessage(R.string.delete_account_devices)
            .setPositiveButton(R.string.my_devices) { _, _ -> listener.OnClickToMyDevicesBtn() }
            .setNegativeButton(R.string.label_cancel, null)
            .show()
    }

    /**
     * Does nothing when no dialog is held; clearing the field drops the reference to the dialog
     * and its activity.
     */
    fun hideDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
