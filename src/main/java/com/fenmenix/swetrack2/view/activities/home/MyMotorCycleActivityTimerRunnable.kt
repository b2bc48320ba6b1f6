/*
 * Runs on the UI thread for each timer tick. When the network is reachable it hides the
 * connection-failure dialog and asks the activity to fetch device data; otherwise it shows that
 * dialog. Connectivity is checked again here even though MyMotorCycleActivityTimerTask already
 * checked it on the timer thread.
 */
package com.fenmenix.swetrack2.view.activities.home

import android.os.Looper
import android.util.Log

import com.fenmenix.swetrack2.utils.CommonMethods
import com.fenmenix.swetrack2.view.dialogs.FailedConnection

class MyMotorCycleActivityTimerRunnable(private val task: MyMotorCycleActivityTimerTask) : Runnable {

    override fun run() {
        Log.d("looper", "tobin" + Looper.getMainLooper().toString())
        if (CommonMethods().isNetworkConnected(task.activity)) {
            FailedConnection.hideDialog()
            task.activity.getDeviceData()
        } else {
            FailedConnection.showDialog(task.activity, "Connection", "Failure Detected")
        }
        Log.d("looper", "tobin12" + (task.activity.thread?.hashCode() ?: 0))
        if (task.activity.thread?.isAlive()!!) {
            task.activity.thread?.start()
        }

    }
}
