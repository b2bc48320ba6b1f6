/*
 * Turns known server message texts into the app's localized strings by reading string resources
 * through the calling Activity. Any text it does not recognise comes back unchanged, so callers
 * can always show the result.
 */
package com.fenmenix.swetrack2.utils

import android.app.Activity
import com.fenmenix.swetrack2.R

fun Activity.LocaliseStrings(localeData: String): String {
    // This phrase is matched anywhere in the message, whatever text surrounds it, and it is tested
    // before the exact matches below.
    if (localeData.contains("positions under this period")) {
        return getString(R.string.no_position)
    }
    // Every branch here needs the whole message to match exactly, including case and punctuation;
    // "Wrong email" with a capital W would fall through unchanged.
    when (localeData) {
        "wrong email" -> {
            return getString(R.string.Wrong_email)
        }
        "wrong password" -> {
            return getString(R.string.Wrong_password)
        }
        "Email do already exist" -> {
            return getString(R.string.email_exist)
        }
        "imei_exist" -> {
            return getString(R.string.IMEI_exist)
        }
        "non-existing email" -> {
            return getString(R.string.Non_existing_email)
        }
        "device already pending" -> {
            return getString(R.string.device_already_pending)
        }
        "IMEI already used or do not exist" -> {
            return getString(R.string.iemi_already_exist)
        }
        "Exactly the same settings that the device already have" -> {
            return getString(R.string.exactly_the_same_setting)
        }
        "email is not in an valid format" -> {
            return getString(R.string.please_enter_valid_email)
        }
        "wrong email or do not exist." -> {
            return getString(R.string.wrong_email_dont_exist)
        }
        "already_generated_link" -> {
            return getString(R.string.already_generated_link)
        }
        "coordinates_most" -> {
            return getString(R.string.Coordinates_most)
        }
        "POLYGON need to be three or more positions" -> {
            return getString(R.string.polygon)
        }
        "Coordinates cant be empty" -> {
            return getString(R.string.empty_coordinates)
        }
        "non-existing email or illegal input" -> {
            return getString(R.string.wrong_email_dont_exist)
        }
        "Devices Array cant be empty" -> {
            return getString(R.string.empty_array)
        }
        "SpeedLimit is too high, maximun 999 km/h" -> {
            return getString(R.string.speedlimit_too_high)
        }
        "Too long data field. Insert a shorter value" -> {
            return getString(R.string.too_long_data)
        }
        "you don\u2019t have positions" -> {
            return getString(R.string.You_dont_have_positions)
        }
    }
    // Unmatched messages are returned as the raw server text, not translated.
    return localeData
}
