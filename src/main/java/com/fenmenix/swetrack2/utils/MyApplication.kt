/*
 * Application class that publishes its own instance as soon as it is constructed, then records the
 * device's default language in SharedPrefs on start.
 */
package com.fenmenix.swetrack2.utils

import androidx.multidex.MultiDexApplication
import java.util.Locale

class MyApplication : MultiDexApplication() {
    init {
        // This must be set before anything touches SharedPrefs, whose initializer dereferences
        // getInstance() with !!.
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        // The language that log in sends to the server.
        SharedPrefs.save("DEVICE_LANGUAGE", Locale.getDefault().language)
    }

    companion object {
        private var instance: MyApplication? = null
        fun getInstance() = instance
    }
}
