/*
 * Drives the power-saving screen reached from the first device's options. It starts from the "off"
 * mode, picks a radio button by its tag and presses save, then checks the record the stub server
 * keeps and the options screen that follows, or else the dialog shown when the chosen mode is
 * unchanged.
 */
package com.fenmenix.swetrack2

import android.view.View
import android.widget.RadioButton
import com.fenmenix.swetrack2.view.fragments.SpecificDeviceOptionsFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

class PowerSavingModeFragmentTest : ServerTest() {

    private fun openPowerSaving() = openDeviceOptions(0).also {
        it.top().findViewById<View>(R.id.ll_ps_mode).performClick()
        // Runs the work the click queued on the main thread, so the power-saving screen is in
        // place before the caller looks up its views.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun chosenModeBecomesTheDevicesNewMode() {
        val activity = openPowerSaving()
        assertTrue(activity.top().findViewWithTag<RadioButton>("off").isChecked)
        activity.top().findViewWithTag<RadioButton>("aggressive").performClick()
        activity.top().findViewById<View>(R.id.mTvSave).performClick()
        waitUntil { device(1).contains("\"newpowersavingmode\":\"aggressive\"") }
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is SpecificDeviceOptionsFragment }
    }

    @Test
    fun theSameModeShowsTheLocalisedRefusal() {
        val activity = openPowerSaving()
        activity.top().findViewById<View>(R.id.mTvSave).performClick()
        waitUntil { latestMessage() == activity.getString(R.string.exactly_the_same_setting) }
    }
}
