/*
 * Sends three alarm requests through the Retrofit client and reports each outcome to a
 * ResponseCallback: fetching alarm events, removing events and filtering events. Each method
 * builds the call from the token and, where given, a request model, then enqueues it, so it
 * returns at once and the callback fires later. All three replies go through the same mapping. A
 * 200 reply with a body yields its raw text. An 802 reply yields the message parsed from the error
 * body. Every other reply yields a localized generic message, and a transport failure yields the
 * Throwable.
 */
package com.fenmenix.swetrack2.controller.webservices

import android.app.Activity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.retrofit.RetroClient
import com.fenmenix.swetrack2.modal.ErrorResponseModel
import com.fenmenix.swetrack2.modal.responsemodel.FilterAlarmRequestModel
import com.fenmenix.swetrack2.modal.responsemodel.RemoveEventRequestModel

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AlarmWebservices{
    private var instance: AlarmWebservices? = null

    // Lazily stores and returns the singleton itself
    fun instance() = instance
            ?: this.also {
                instance = it
            }


    /**
     * Sends only the token, with no request model. The outcome arrives through exactly one of the
     * callback's three methods.
     */
    fun eventAlarm(activity: Activity, token: String, responseCallback: ResponseCallback){
        RetroClient.getClient("https://tracker-service.example/").alarmEvent(
            token
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200 && response.body() != null) {
                    // string() reads the whole body into one String and consumes it, so the body
                    // cannot be read a second time.
                    responseCallback.onSuccess(response.body()!!.string())
                } else if (response.code() == 802 && response.errorBody() != null) {
                    // Status 802 carries an error message in the body
                    val errorResponseModel = Gson().fromJson<ErrorResponseModel>(
                        response.errorBody()!!.charStream(),
                        object :
                            TypeToken<ErrorResponseModel>() {}.type
                    )
                    responseCallback.onError(errorResponseModel!!.message)
                } else {
                    // This covers every other case, such as a 200 reply with no body, an 802 reply
                    // with no error body, or codes like 404 or 500. The activity is used only to
                    // look up this text.
                    responseCallback.onError(activity.resources.getString(R.string.something_went_wrong))
                }
            }

            // Retrofit calls this when no HTTP response was obtained, so the Throwable is passed
            // on unchanged instead of being turned into a message.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                responseCallback.onFailure(t)
            }
        })
    }

    /**
     * Sends the token with the removal model. The reply is handled exactly as in eventAlarm.
     */
    fun removeEvent(activity: Activity,token: String,data: RemoveEventRequestModel,responseCallback: ResponseCallback){
        RetroClient.getClient("https://tracker-service.example/").removeEvents(
            token,data
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200 && response.body() != null) {
                    responseCallback.onSuccess(response.body()!!.string())
                } else if (response.code() == 802 && response.errorBody() != null) {
                    // Status 802 carries an error message in the body
                    val errorResponseModel = Gson().fromJson<ErrorResponseModel>(
                        response.errorBody()!!.charStream(),
                        object :
                            TypeToken<ErrorResponseModel>() {}.type
                    )
                    responseCallback.onError(errorResponseModel!!.message)
                } else {
                    responseCallback.onError(activity.resources.getString(R.string.something_went_wrong))
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                responseCallback.onFailure(t)
            }
        })
    }

    /**
     * Sends the token with the filter model. The raw success text is handed to the caller
     * unparsed, so any decoding of the filtered events happens in the callback.
     */
    fun filterAlarmEvents(activity: Activity, token: String, data: FilterAlarmRequestModel, responseCallback: ResponseCallback){
        RetroClient.getClient("https://tracker-service.example/").filterAlarmEvents(
            token,data
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200 && response.body() != null) {
                    responseCallback.onSuccess(response.body()!!.string())
                } else if (response.code() == 802 && response.errorBody() != null) {
                    // Status 802 carries an error message in the body
                    val errorResponseModel = Gson().fromJson<ErrorResponseModel>(
                        response.errorBody()!!.charStream(),
                        object :
                            TypeToken<ErrorResponseModel>() {}.type
                    )
                    responseCallback.onError(errorResponseModel!!.message)
                } else {
                    responseCallback.onError(activity.resources.getString(R.string.something_went_wrong))
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                responseCallback.onFailure(t)
            }
        })
    }

}
