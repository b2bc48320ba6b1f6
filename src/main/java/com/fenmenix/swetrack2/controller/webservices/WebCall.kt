package com.fenmenix.swetrack2.controller.webservices

import android.app.Activity
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.retrofit.ApiService
import com.fenmenix.swetrack2.controller.retrofit.RetroClient
import com.fenmenix.swetrack2.modal.ErrorResponseModel
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal fun api(): ApiService = RetroClient.getClient("https://tracker-service.example/")

/**
 * Enqueues the call with AlarmWebservices' rule: 200 with a body goes to onSuccess (as the body's
 * text unless [read] says otherwise), 802 to onError with the server's message, any other status
 * to onError with the fallback text, and no answer at all to onFailure.
 */
internal fun Call<ResponseBody>.deliver(
    activity: Activity,
    responseCallback: ResponseCallback,
    read: (ResponseBody) -> Any = { it.string() }
) = enqueue(object : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.code() == 200 && response.body() != null) {
            responseCallback.onSuccess(read(response.body()!!))
        } else if (response.code() == 802 && response.errorBody() != null) {
            val error = Gson().fromJson(response.errorBody()!!.charStream(), ErrorResponseModel::class.java)
            responseCallback.onError(error.message)
        } else {
            responseCallback.onError(activity.resources.getString(R.string.something_went_wrong))
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        responseCallback.onFailure(t)
    }
})
