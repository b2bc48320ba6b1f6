/*
 * Another entry point for the same OK-only message dialog that ErrorMessageDialog shows.
 */
package com.fenmenix.swetrack2.view.dialogs

import android.app.Activity

object ShowMessageDailog {

    fun showDialog(activity: Activity, message: String) = ErrorMessageDialog.showDialog(activity, message)
}
