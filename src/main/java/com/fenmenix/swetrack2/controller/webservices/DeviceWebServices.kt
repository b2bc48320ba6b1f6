/*
 * Wraps the device endpoints: each method builds the call with the given token and body and
 * enqueues it through deliver, whose result arrives on the main thread as onSuccess, onError or
 * onFailure of the callback. All methods but exportHistory hand onSuccess the body read as a
 * String.
 */
package com.fenmenix.swetrack2.controller.webservices

import android.app.Activity
import com.fenmenix.swetrack2.modal.requestmodel.DeviceIdRequestModel
import com.fenmenix.swetrack2.modal.requestmodel.EditDeviceRequestModel
import com.fenmenix.swetrack2.modal.requestmodel.FetchHistoryData
import com.fenmenix.swetrack2.modal.requestmodel.PowerSwitchMode

object DeviceWebServices {

    /**
     * Returns at once; the activity is used only to look up the fallback error text when the
     * status is neither 200 nor 802.
     */
    fun getDeviceData(activity: Activity, token: String, data: DeviceIdRequestModel, responseCallback: ResponseCallback) =
        api().getDeviceData(token, data).deliver(activity, responseCallback)

    fun getExtendedInfo(activity: Activity, token: String, data: DeviceIdRequestModel, responseCallback: ResponseCallback) =
        api().getExtendedInfo(token, data).deliver(activity, responseCallback)

    /**
     * Same PowerSwitchMode body as powerSavingMode; only the endpoint differs.
     */
    fun powerCutExternal(activity: Activity, token: String, data: PowerSwitchMode, responseCallback: ResponseCallback) =
        api().powerCutExternal(token, data).deliver(activity, responseCallback)

    fun powerSavingMode(activity: Activity, token: String, data: PowerSwitchMode, responseCallback: ResponseCallback) =
        api().powerSavingMode(token, data).deliver(activity, responseCallback)

    fun editDevice(activity: Activity, token: String, data: EditDeviceRequestModel, responseCallback: ResponseCallback) =
        api().editDevice(token, data).deliver(activity, responseCallback)

    fun fetchHistory(activity: Activity, token: String, data: FetchHistoryData, responseCallback: ResponseCallback) =
        api().fetchHistory(token, data).deliver(activity, responseCallback)

    /** onSuccess receives the report's raw ResponseBody, unread. */
    fun exportHistory(activity: Activity, token: String, data: FetchHistoryData, responseCallback: ResponseCallback) =
        api().exportHistory(token, data).deliver(activity, responseCallback) { it }
}
