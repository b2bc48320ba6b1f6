package com.fenmenix.swetrack2.view.dialogs

import android.app.Activity
import com.fenmenix.swetrack2.view.adapter.ChangeMapTypeAdapter

object MapTypeDevice {
    fun showDialog(activity: Activity, listener: ChangeMapTypeAdapter.OnMapTypeItemClick, mapType: Int, subMapType: Int) {
    }

    fun hideDialog() {
    }
}
