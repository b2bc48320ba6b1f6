package com.fenmenix.swetrack2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.MainActivity2
import com.fenmenix.swetrack2.view.fragments.SpecificDeviceOptionsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** The view of the screen on top of MainActivity2's container. */
fun MainActivity2.top(): View = supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()

/** The device as the server has it now. */
fun ServerTest.device(id: Int): String =
    call("POST", "api/devices/current", "{\"deviceId\":$id}", SharedPrefs.getString("ACCESS_TOKEN")).second

/** Leaves the options screen for the device list and taps the device at [row]. */
fun ServerTest.switchDevice(activity: MainActivity2, row: Int) {
    activity.top().findViewById<View>(R.id.iv_back_option).performClick()
    ShadowLooper.idleMainLooper()
    tapRow(activity.top().findViewById(R.id.rv_devices), row, 3)
}

/** Taps the [row]th row of [list] once it shows [count] rows. */
fun ServerTest.tapRow(list: RecyclerView, row: Int, count: Int) {
    waitUntil { list.adapter?.itemCount == count && list.childCount == count }
    list.getChildAt(row).performClick()
    ShadowLooper.idleMainLooper()
}

/** Logs in, opens the devices tab and taps the device at [row] (0 Car, 1 Bike, 2 Boat). */
fun ServerTest.openDeviceOptions(row: Int): MainActivity2 {
    logIn()
    val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
    activity.findViewById<View>(R.id.iv_list).performClick()
    ShadowLooper.idleMainLooper()
    tapRow(activity.top().findViewById(R.id.rv_devices), row, 3)
    return activity
}

class DeviceListFragmentTest : ServerTest() {

    @Test
    fun listsTheDevicesAndATapOpensTheirOptions() {
        val activity = openDeviceOptions(1)
        val list = activity.findViewById<RecyclerView>(R.id.rv_devices)
        assertEquals(listOf("Car", "Bike", "Boat"), (0..2).map { (list.getChildAt(it) as TextView).text.toString() })
        val options = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(options is SpecificDeviceOptionsFragment)
        assertEquals("Bike", options!!.requireView().findViewById<TextView>(R.id.mTvDeviceName).text.toString())
    }
}
