/*
 * Checks the first device's options screen against the stub server. The power icon sends a cut
 * request. A request that fails restores the icon and shows an error. Refusals and devices without
 * positions show their own messages.
 */
package com.fenmenix.swetrack2

import android.view.View
import android.widget.ImageView
import com.fenmenix.swetrack2.utils.SharedPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SpecificDeviceOptionsFragmentTest : ServerTest() {

    @Test
    fun powerSwitchCutsTheDeviceOnTheServer() {
        val activity = openDeviceOptions(0)
        activity.top().findViewById<View>(R.id.mImgNoPower).performClick()
        waitUntil { device(1).contains("\"currentpowerswich\":\"cut\"") }
    }

    @Test
    fun aPowerSwitchThatNeverReachesTheServerIsUndone() {
        val activity = openDeviceOptions(0)
        // The base URL is switched to port 1 after the screen has opened, so the click's request
        // goes there instead of to the stub server.
        System.setProperty("tracker.baseUrl", "http://127.0.0.1:1/")
        val icon = activity.top().findViewById<ImageView>(R.id.mImgNoPower)
        // The icon's resource id from before the click is kept, so the test can check that the
        // icon ends where it began.
        val shown = shadowOf(icon.drawable).createdFromResId
        icon.performClick()
        waitUntil { latestMessage() == activity.getString(R.string.something_went_wrong) }
        assertEquals(shown, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun refusalsAndDevicesWithoutPositionsShowTheirMessages() {
        val activity = openDeviceOptions(0)
        // The device is cut directly first, so the app's own click asks for the state the device
        // is already in.
        call("POST", "api/devices/powerswitch", "{\"deviceIds\":[1],\"mode\":\"cut\"}", SharedPrefs.getString("ACCESS_TOKEN"))
        activity.top().findViewById<View>(R.id.mImgNoPower).performClick()
        waitUntil { latestMessage() == activity.getString(R.string.power_switch_message) }

        switchDevice(activity, 1)
        assertEquals(View.GONE, activity.top().findViewById<View>(R.id.mRlPowerSwitch).visibility)

        switchDevice(activity, 2)
        val messages = listOf(R.id.ll_ps_mode to R.string.device_has_never_been_connected_cantchange_powersavingmode,
            R.id.ll_view_current_location to R.string.You_dont_have_positions,
            R.id.mllLocalHistory to R.string.You_dont_have_positions_nohistory)
        for ((row, message) in messages) {
            activity.top().findViewById<View>(row).performClick()
            assertEquals(activity.getString(message), latestMessage())
        }
    }
}
