package com.fenmenix.swetrack2.view.dialogs

import androidx.fragment.app.FragmentActivity

object ExtendInfoDailogs {
    fun showDialog(activity: FragmentActivity, title: String) {
    }
}
