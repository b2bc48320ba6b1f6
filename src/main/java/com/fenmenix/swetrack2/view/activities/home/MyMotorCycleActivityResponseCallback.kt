/*
 * Receives web-service results for MyMotorCycleActivity, posts successful responses to the UI
 * thread for parsing and shows an error dialog for error strings.
 */
package com.fenmenix.swetrack2.view.activities.home

import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog

class MyMotorCycleActivityResponseCallback(val activity: MyMotorCycleActivity) : ResponseCallback {

    override fun onSuccess(response: Any) {
        activity.runOnUiThread(MyMotorCycleActivitySuccessRunnable(this, response))
    }

    override fun onError(error: String) {
        ErrorMessageDialog.showDialog(activity, error)
    }

    override fun onFailure(throwable: Throwable) {
    }


}
