/*
 * Stateless helpers for dates, connectivity, email checks and the night theme; each call builds
 * its own formatters, so none is shared between calls.
 */
package com.fenmenix.swetrack2.utils

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.util.Patterns
import androidx.fragment.app.FragmentActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CommonMethods {

    /** Server times are UTC "yyyy-MM-dd HH:mm:ss"; this gives the same form in the device's time zone. */
    fun showTimeZoneTimeDevice(dateTime: String): String = toLocal(dateTime, "yyyy-MM-dd HH:mm:ss")

    /** The time of day ("HH:mm") in the device's time zone. */
    fun showTimeZoneTime(dateTime: String): String = toLocal(dateTime, "HH:mm")

    /**
     * Parses as UTC, then formats in the device's default zone, since the output formatter sets
     * none; e.g. 12:00:00 UTC gives "14:00" for HH:mm on a UTC+2 device.
     */
    private fun toLocal(dateTime: String, pattern: String): String {
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        utc.timeZone = TimeZone.getTimeZone("UTC")
        // Unparseable text comes back unchanged instead of throwing.
        val date = try { utc.parse(dateTime) } catch (e: java.text.ParseException) { null } ?: return dateTime
        return SimpleDateFormat(pattern, Locale.US).format(date)
    }

    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null, which counts as not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun getcurrentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun isDarkTheme(activity: FragmentActivity): Boolean =
        activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
