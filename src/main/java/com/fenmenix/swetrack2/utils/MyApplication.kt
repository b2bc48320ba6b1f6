package com.fenmenix.swetrack2.utils

import androidx.multidex.MultiDexApplication

class MyApplication : MultiDexApplication() {
    /**
     * Set during construction, before onCreate, so SharedPrefs can read it from its initialiser.
     */
    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
    }

    companion object {
        private var instance: MyApplication? = null
        fun getInstance() = instance
    }
}
