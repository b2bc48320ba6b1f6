/*
 * Fires on a java.util.Timer background thread; when the network is connected it posts
 * MyMotorCycleActivityTimerRunnable to the UI thread, otherwise it shows the connection-failure
 * dialog.
 */
package com.fenmenix.swetrack2.view.activities.home

import com.fenmenix.swetrack2.utils.CommonMethods
import com.fenmenix.swetrack2.view.dialogs.FailedConnection

import java.util.TimerTask

class MyMotorCycleActivityTimerTask(val activity: MyMotorCycleActivity) : TimerTask() {

    override fun run() {
        if (CommonMethods().isNetworkConnected(activity)) {
            //Run UI Thread
            activity.runOnUiThread(MyMotorCycleActivityTimerRunnable(this))

        } else {
            FailedConnection.showDialog(activity, "Connection", "Failure Detected")
        }

    }
}
