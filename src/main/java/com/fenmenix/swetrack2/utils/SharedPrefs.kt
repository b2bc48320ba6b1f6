/*
 * Wraps one private SharedPreferences file named "Swetrack" for typed values and for lists stored
 * as Gson JSON. The file is opened in the object's initializer from MyApplication's instance, so
 * the first use must come after the application object exists. All writes go through an editor and
 * apply(). Reads fall back to fixed defaults when a key is missing. Four model list types are each
 * kept as a single JSON string under the keys "Set", "history", "geofence" and "alarm". A missing
 * or empty string reads back as an empty list.
 */
package com.fenmenix.swetrack2.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenmenix.swetrack2.modal.responsemodel.AlarmResponseModel
import com.fenmenix.swetrack2.modal.responsemodel.GetGeofences
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.modal.responsemodel.SecurityResponseModel

object SharedPrefs {

    private const val preferenceName = "Swetrack"

    private var pref: SharedPreferences? = null

    /**
     * This runs on the first access to SharedPrefs; if MyApplication has not been constructed yet,
     * getInstance() is null and !! throws.
     */
    init {
        pref = MyApplication.getInstance()!!
            .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    }

    fun save(preferenceKey: String, integerValue: Int) {
        saveToPreference(preferenceKey, integerValue)
    }

    fun save(preferenceKey: String, doubleValue: Float) {
        saveToPreference(preferenceKey, doubleValue)
    }

    fun save(preferenceKey: String, longValue: Long) {
        saveToPreference(preferenceKey, longValue)
    }

    fun save(preferenceKey: String, booleanValue: Boolean) {
        saveToPreference(preferenceKey, booleanValue)
    }

    /**
     * A null value is skipped entirely, so the existing value under that key stays as it is
     * instead of being removed.
     */
    fun save(preferenceKey: String, stringValue: String?) {
        stringValue?.let {
            saveToPreference(preferenceKey, stringValue)
        }
    }

    /**
     * A value of any type not listed below matches no branch, so an empty edit is applied and
     * nothing is stored.
     */
    private fun saveToPreference(key: String?, value: Any?) {
        pref?.let {
            val editor = it.edit()
            when (value) {
                is Int -> editor.putInt(key, value)
                is Float -> editor.putFloat(key, value)
                is Long -> editor.putLong(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is String -> editor.putString(key, value)
            }
            // apply() updates the in-memory values at once and writes to disk in the background,
            // with no result to check.
            editor.apply()
        }
    }

    fun getInt(preferenceKey: String): Int {
        return pref?.getInt(preferenceKey, 0) ?: 0
    }

    /**
     * This reads the same kind of int as getInt, but a missing key gives 1 instead of 0.
     */
    fun getIntMap(preferenceKey: String): Int {
        return pref?.getInt(preferenceKey, 1) ?: 1
    }

    fun getFloat(preferenceKey: String): Float {
        return pref?.getFloat(preferenceKey, 0F) ?: 0F
    }

    fun getLong(preferenceKey: String): Long {
        return pref?.getLong(preferenceKey, 0L) ?: 0L
    }

    fun getBoolean(preferenceKey: String): Boolean {
        return pref?.getBoolean(preferenceKey, false) ?: false
    }

    /**
     * A missing key or a missing preferences file gives an empty string, never null.
     */
    fun getString(preferenceKey: String): String {
        return pref?.getString(preferenceKey, "") ?: ""
    }

    private fun remove(preferenceKey: String?) {
        pref?.let {
            val editor = it.edit()
            editor.remove(preferenceKey)
            editor.apply()
        }
    }

    /**
     * This wipes every key in the file, including DEVICE_LANGUAGE from MyApplication and all four
     * cached JSON lists.
     */
    fun clear() {
        val editor = pref?.edit()
        editor?.clear()
        editor?.apply()
    }

    /**
     * The whole list replaces whatever was stored under "Set". Unlike the typed setters, this uses
     * pref!!, so it throws if the preferences were never opened.
     */
    fun saveDeviceData(list: ArrayList<GetPositionArrayData>) {
        val gson = Gson()
        val json = gson.toJson(list)
        pref!!.edit().putString("Set", json).apply()
    }

    fun getDeviceData(): ArrayList<GetPositionArrayData> {
        val gson = Gson()
        val json = pref?.getString("Set", "")
        // The TypeToken subclass keeps the generic element type, so Gson builds
        // GetPositionArrayData objects rather than generic maps.
        val type = object : TypeToken<java.util.ArrayList<GetPositionArrayData>>() {}.type
        // After clear() or before the first save, the key is absent, so getString returns "" and a
        // fresh empty list is returned.
        return if (json == null || json == "") {
            arrayListOf()
        } else {
            gson.fromJson(json, type)
        }
    }

    /**
     * This follows the same JSON pattern as saveDeviceData, under the key "history".
     */
    fun saveLoginHistoryData(list: ArrayList<SecurityResponseModel>) {
        val gson = Gson()
        val json = gson.toJson(list)
        pref!!.edit().putString("history", json).apply()
    }

    fun getLoginHistoryData(): ArrayList<SecurityResponseModel> {
        val gson = Gson()
        val json = pref?.getString("history", "")
        val type = object : TypeToken<java.util.ArrayList<SecurityResponseModel>>() {}.type
        return if (json == null || json == "") {
            arrayListOf()
        } else {
            gson.fromJson(json, type)
        }
    }

    /**
     * This follows the same JSON pattern, under the key "geofence".
     */
    fun saveGeofenceList(list: ArrayList<GetGeofences>) {
        val gson = Gson()
        val json = gson.toJson(list)
        pref!!.edit().putString("geofence", json).apply()
    }

    fun getGeofenceList(): ArrayList<GetGeofences> {
        val gson = Gson()
        val json = pref?.getString("geofence", "")
        val type = object : TypeToken<java.util.ArrayList<GetGeofences>>() {}.type
        return if (json == null || json == "") {
            arrayListOf()
        } else {
            gson.fromJson(json, type)
        }
    }

    /**
     * This follows the same JSON pattern, under the key "alarm".
     */
    fun saveAlarmList(list: ArrayList<AlarmResponseModel>) {
        val gson = Gson()
        val json = gson.toJson(list)
        pref!!.edit().putString("alarm", json).apply()
    }

    fun getAlarmList(): ArrayList<AlarmResponseModel> {
        val gson = Gson()
        val json = pref?.getString("alarm", "")
        val type = object : TypeToken<java.util.ArrayList<AlarmResponseModel>>() {}.type
        return if (json == null || json == "") {
            arrayListOf()
        } else {
            gson.fromJson(json, type)
        }
    }
}
