/*
 * Wraps the account settings endpoints; each method enqueues its tokened call through deliver, so
 * onSuccess gets the body as text on the main thread, onError gets the server's message for status
 * 802 or a generic text otherwise, and onFailure gets network errors.
 */
package com.fenmenix.swetrack2.controller.webservices

import android.app.Activity
import com.fenmenix.swetrack2.modal.responsemodel.NotificationRequestModel

object SettingWebServices {

    fun accountSetting(activity: Activity, token: String, responseCallback: ResponseCallback) =
        api().accountSetting(token).deliver(activity, responseCallback)

    fun updateNotification(activity: Activity, token: String, data: NotificationRequestModel, responseCallback: ResponseCallback) =
        api().updateNotification(token, data).deliver(activity, responseCallback)

    fun loginHistory(activity: Activity, token: String, responseCallback: ResponseCallback) =
        api().loginHistory(token).deliver(activity, responseCallback)

    fun subscriptions(activity: Activity, token: String, responseCallback: ResponseCallback) =
        api().subscriptions(token).deliver(activity, responseCallback)
}
