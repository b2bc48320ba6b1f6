/*
 * Tests of the extended information screen opened from device options. The first test waits for
 * the first device's IMEI, then checks the model, online state, battery and voltage texts. It then
 * taps the four info icons in turn and counts the rows each dialog's RecyclerView adapter holds.
 * The second test opens the same screen for the third device and expects its IMEI to appear.
 */
package com.fenmenix.swetrack2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmenix.swetrack2.view.adapter.AdapterInfoDailogs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

class ExtendedInformationFragmentTest : ServerTest() {

    @Test
    fun showsTheServersValuesAndItsFourDialogs() {
        val activity = openDeviceOptions(0)
        activity.top().findViewById<View>(R.id.ll_extended_information).performClick()
        ShadowLooper.idleMainLooper()
        val screen = activity.top()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        // The values arrive after the screen opens, so the IMEI is awaited first and the other
        // texts are read only after it.
        waitUntil { text(R.id.mTvImei) == "861001000000001" }
        assertEquals(listOf("SweTrack Plus", "online", "95% left", "12.6"),
            listOf(text(R.id.mTvModel), text(R.id.mTvOnline), text(R.id.mTvBattery), text(R.id.mTvBatteryVoltage)))

        val dialogs = listOf(R.id.mImgNetworkInfo to "Network Info", R.id.mImgBatteryInfo to "Battery Info",
            R.id.mImgDeviceInfo to "Device Info", R.id.mImgExBatteryInfo to "External Battery Info")
        // Each icon click opens a new alert dialog, so getLatestAlertDialog returns the one just
        // opened. Its view is a RecyclerView whose adapter list size gives the row count, which is
        // 2, 4, 3 and 1 in icon order.
        val rows = dialogs.map { (icon, title) ->
            screen.findViewById<View>(icon).performClick()
            val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
            assertEquals(title, dialog.title)
            ((dialog.view as RecyclerView).adapter as AdapterInfoDailogs).list.size
        }
        assertEquals(listOf(2, 4, 3, 1), rows)
    }

    @Test
    fun showsADeviceWithNoPositionYet() {
        // Index 2 picks the third device, which the test name describes as having no position yet.
        val activity = openDeviceOptions(2)
        activity.top().findViewById<View>(R.id.ll_extended_information).performClick()
        ShadowLooper.idleMainLooper()
        waitUntil { activity.top().findViewById<TextView>(R.id.mTvImei).text.toString() == "861001000000003" }
    }
}
