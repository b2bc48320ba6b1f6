/*
 * Robolectric tests of the device edit screen reached from the device options of a running server
 * session. The first test reads the shown speed limit, taps the second external voltage row, saves
 * a new name and speed limit, and checks both in the text returned by device(1). The second test
 * checks that two refused saves each show a localised message, then goes back, switches to the
 * second device and finds no adapter on its voltage list. openEdit and save are the shared steps,
 * and save always sets both fields before tapping save.
 */
package com.fenmenix.swetrack2

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenmenix.swetrack2.view.activities.MainActivity2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

class EditDeviceFragmentTest : ServerTest() {

    /**
     * Taps the edit entry on the current top screen and idles the main looper so the work posted
     * by the click runs before top() is read again; without the idle the old screen would be
     * returned.
     */
    private fun openEdit(activity: MainActivity2): View {
        activity.top().findViewById<View>(R.id.ll_edit_device).performClick()
        ShadowLooper.idleMainLooper()
        return activity.top()
    }

    private fun save(screen: View, name: String, speedLimit: String) {
        screen.findViewById<EditText>(R.id.mEdtName).setText(name)
        screen.findViewById<EditText>(R.id.mEdtSpeedLimit).setText(speedLimit)
        screen.findViewById<View>(R.id.mTvSave).performClick()
    }

    @Test
    fun nameAndSpeedLimitChangeOnTheServer() {
        val screen = openEdit(openDeviceOptions(0))
        assertEquals("120", screen.findViewById<EditText>(R.id.mEdtSpeedLimit).text.toString())
        val voltages = screen.findViewById<RecyclerView>(R.id.rv_external_voltage)
        // The voltage list fills after the screen opens, so the second row is tapped only once two
        // children exist.
        waitUntil { voltages.childCount == 2 }
        voltages.getChildAt(1).findViewById<View>(R.id.mImgVolt).performClick()
        save(screen, "Van", "90")
        // The speed limit must appear as a JSON number, so "90" typed as text has to reach the
        // device as 90.
        waitUntil { device(1).contains("\"name\":\"Van\"") && device(1).contains("\"speedLimit\":90") }
    }

    @Test
    fun serverRefusalsShowLocalisedAndOnlyExternalPowerModelsChooseVoltage() {
        val activity = openDeviceOptions(0)
        val screen = openEdit(activity)
        // The expected text comes from the app's own string resources, so each refusal must be
        // mapped to a localised message rather than shown as sent.
        save(screen, "Van", "1000")
        waitUntil { latestMessage() == activity.getString(R.string.speedlimit_too_high) }
        save(screen, "V".repeat(31), "90")
        waitUntil { latestMessage() == activity.getString(R.string.too_long_data) }

        screen.findViewById<View>(R.id.iv_back).performClick()
        ShadowLooper.idleMainLooper()
        switchDevice(activity, 1)
        assertNull(openEdit(activity).findViewById<RecyclerView>(R.id.rv_external_voltage).adapter)
    }
}
