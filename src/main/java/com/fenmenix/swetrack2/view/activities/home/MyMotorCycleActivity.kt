package com.fenmenix.swetrack2.view.activities.home

import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.view.activities.startup.BaseActivity

class MyMotorCycleActivity : BaseActivity() {
    var data: GetPositionArrayData? = null
    var thread: Thread? = null

    fun refreshMapData() {
    }

    fun getDeviceData() {
    }
}
