/*
 * Wraps the account endpoints: login, sign up and password reset go out without a token, the rest
 * with the caller's token, and every call is enqueued through deliver so its callback runs on the
 * main thread. Only userlogin reads the body as JSON; the others give onSuccess the body text.
 */
package com.fenmenix.swetrack2.controller.webservices

import android.app.Activity
import com.fenmenix.swetrack2.modal.requestmodel.ForgotPasswordRequestModel
import com.fenmenix.swetrack2.modal.requestmodel.SendLanuage
import com.fenmenix.swetrack2.modal.requestmodel.SendTokenREquest
import com.fenmenix.swetrack2.modal.requestmodel.UserLoginRequestModel
import com.fenmenix.swetrack2.modal.responsemodel.UserResponseModel
import com.google.gson.Gson

object LoginSignUpWebServices {

    /** onSuccess receives the parsed [UserResponseModel]. */
    fun userlogin(activity: Activity, data: UserLoginRequestModel, responseCallback: ResponseCallback) =
        api().userLogin(data).deliver(activity, responseCallback) {
            // Gson reads the stream straight into the model: a body without accessToken gives a
            // null accessToken, and malformed JSON makes fromJson throw inside onResponse rather
            // than reaching onError.
            Gson().fromJson(it.charStream(), UserResponseModel::class.java)
        }

    fun signUp(activity: Activity, data: UserLoginRequestModel, responseCallback: ResponseCallback) =
        api().signUp(data).deliver(activity, responseCallback)

    fun forgotPassword(activity: Activity, data: ForgotPasswordRequestModel, responseCallback: ResponseCallback) =
        api().forgotPassword(data).deliver(activity, responseCallback)

    fun setLanguage(activity: Activity, token: String, data: SendLanuage, responseCallback: ResponseCallback) =
        api().setLanguage(token, data).deliver(activity, responseCallback)

    fun setFcmToken(activity: Activity, token: String, data: SendTokenREquest, responseCallback: ResponseCallback) =
        api().setFcmToken(token, data).deliver(activity, responseCallback)

    fun removeAccount(activity: Activity, token: String, responseCallback: ResponseCallback) =
        api().removeAccount(token).deliver(activity, responseCallback)
}
