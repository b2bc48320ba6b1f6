package com.fenmenix.swetrack2.controller.retrofit

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the tracker service client. The system property tracker.baseUrl, when set, replaces the
 * base URL that the callers name (local runs and tests point it at the stub server on this
 * machine). Callbacks always arrive on the main thread.
 */
object RetroClient {
    fun getClient(baseUrl: String): ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("tracker.baseUrl") ?: baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(ApiService::class.java)
}
