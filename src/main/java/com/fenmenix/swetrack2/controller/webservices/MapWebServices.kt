/*
 * Wraps the map endpoints for devices and geofences; each method enqueues its call through
 * deliver, so onSuccess gets the raw JSON text on the main thread.
 */
package com.fenmenix.swetrack2.controller.webservices

import android.app.Activity
import com.fenmenix.swetrack2.modal.requestmodel.GeofenceRequestModel

object MapWebServices {

    /** The answer is [[devices with a position], [devices that never connected]]. */
    fun getDevices(activity: Activity, token: String, responseCallback: ResponseCallback) =
        api().getDevices(token).deliver(activity, responseCallback)

    fun getGeofences(activity: Activity, token: String, responseCallback: ResponseCallback) =
        api().getGeofences(token).deliver(activity, responseCallback)

    /**
     * Rename and remove send the same model; only the path tells them apart, the body differing at
     * most by name.
     */
    fun renameGeofence(activity: Activity, token: String, data: GeofenceRequestModel, responseCallback: ResponseCallback) =
        api().renameGeofence(token, data).deliver(activity, responseCallback)

    fun removeGeofence(activity: Activity, token: String, data: GeofenceRequestModel, responseCallback: ResponseCallback) =
        api().removeGeofence(token, data).deliver(activity, responseCallback)
}
