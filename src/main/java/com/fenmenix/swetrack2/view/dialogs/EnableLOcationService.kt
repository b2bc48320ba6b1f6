package com.fenmenix.swetrack2.view.dialogs

import android.app.Activity

object EnableLOcationService {
    fun showDialog(activity: Activity) {
    }
}
