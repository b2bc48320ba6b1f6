package com.fenmenix.swetrack2.view.dialogs

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

/** One progress indicator at a time; hiding it when none shows does nothing. */
object ProgressDialog {

    private var dialog: Dialog? = null

    fun showDialog(activity: Activity) {
        hideDialog()
        dialog = Dialog(activity).apply {
            setContentView(ProgressBar(activity))
            setCancelable(false)
            show()
        }
    }

    fun hideDialog() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }
}
