package com.fenmenix.swetrack2.view.dialogs

import androidx.fragment.app.FragmentActivity

object ConfirmationDeleteAccountDialog {
    fun showDialog(activity: FragmentActivity) {
    }
}
