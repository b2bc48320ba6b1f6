/*
 * Tests the notification switches reached from the second settings option; SettingsScreenTest
 * supplies openSettings, tap, row and activity. The saved switches come back selected, and tapping
 * one sends the change to api/user/settings. Tapping the all toggle saves all eleven event types,
 * and they return selected after going back and reopening.
 */
package com.fenmenix.swetrack2

import android.view.View
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.fenmenix.swetrack2.view.adapter.NotificationsSwitchesAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

class NotificationsSettingFragmentTest : SettingsScreenTest() {

    /**
     * The adapter is attached after the server answers; idling afterwards lets the rows be laid
     * out before row() reads them.
     */
    private fun openNotifications(): RecyclerView {
        tap(R.id.rv_settings_options, 1)
        val list = activity.findViewById<RecyclerView>(R.id.rv_notification_switch)
        waitUntil { list.adapter != null }
        ShadowLooper.idleMainLooper()
        return list
    }

    /**
     * Returns the adapter positions whose items are selected, read from the adapter's list rather
     * than from views.
     */
    private fun switchedOn(list: RecyclerView) =
        (list.adapter as NotificationsSwitchesAdapter).list.withIndex().filter { it.value.isSelected }.map { it.index }

    private fun saved(token: String) = call("GET", "api/user/settings", token = token).second

    @Test
    fun showsSavedSwitchesAndSendsAToggle() {
        val token = openSettings()
        val list = openNotifications()
        // Positions 0, 7 and 10 are the switches on in the server's saved settings.
        assertEquals(listOf(0, 7, 10), switchedOn(list))
        assertTrue((row(R.id.rv_notification_switch, 0) as Switch).isChecked)

        // Tapping row 1 must save deviceOffline, and the saved settings must also contain
        // "vibration".
        row(R.id.rv_notification_switch, 1).performClick()
        waitUntil { saved(token).contains("deviceOffline") }
        assertTrue(saved(token).contains("\"vibration\""))
    }

    @Test
    fun allToggleIsSavedAndComesBackOnReopening() {
        val token = openSettings()
        openNotifications()
        activity.findViewById<View>(R.id.mImgAll).performClick()
        // Counting "eventtype" in the saved text gives 11 once all switches are stored.
        waitUntil { Regex("eventtype").findAll(saved(token)).count() == 11 }

        activity.findViewById<View>(R.id.iv_back_ns).performClick()
        // Positions 0 to 10 are selected on reopening, matching the 11 saved event types.
        assertEquals((0..10).toList(), switchedOn(openNotifications()))
    }
}
