/*
 * Asks for one runtime permission at a time and reports the outcome to the listener given to the
 * last check call. An already granted permission calls onPermissionsGranted at once; otherwise the
 * system dialog is shown, and the activity must forward its onRequestPermissionsResult here for
 * the listener to hear the answer.
 */
package com.fenmenix.swetrack2.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Asks for a permission when it is missing and reports the outcome to the listener. */
class PermissionHelper(private val activity: Activity) {

    interface OnRequestPermissionsResult {
        fun onPermissionsGranted()
        fun onPermissionsDenied()
    }

    /**
     * Replaced on each check, so a reply reaches only the latest listener.
     */
    private var listener: OnRequestPermissionsResult? = null

    fun checkAndRequestLocationPermission(listener: OnRequestPermissionsResult) =
        checkAndRequest(listener, Manifest.permission.ACCESS_FINE_LOCATION)

    fun checkAndRequestStoragePermission(listener: OnRequestPermissionsResult) =
        checkAndRequest(listener, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Sets no listener, so the answer goes to the one an earlier check left, or to none.
     */
    fun requestPermissionLocation() =
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE)

    private fun checkAndRequest(listener: OnRequestPermissionsResult, permission: String) {
        this.listener = listener
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionsGranted()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        // An empty grantResults, given when the request is interrupted, counts as denied, as does
        // any single refusal.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            listener?.onPermissionsGranted()
        } else {
            listener?.onPermissionsDenied()
        }
    }

    companion object {
        const val REQUEST_CODE = 101
    }
}
