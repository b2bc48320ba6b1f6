package com.fenmenix.swetrack2.view.dialogs

import androidx.fragment.app.FragmentActivity

object DeleteAccountDialog {
    interface OnClickToMyDevices {
        fun OnClickToMyDevicesBtn()
    }

    fun showDialog(activity: FragmentActivity, listener: OnClickToMyDevices) {
    }

    fun hideDialog() {
    }
}
