/*
 * Checks that the map tab shows a marker for each positioned device and keeps what it loads.
 * SharedPrefs is expected to hold all three devices with their neverconnect and isPostioned
 * values. AppDatabase is expected to hold one DeviceUnitData row per device, and the row inserted
 * before start keeps its hybrid map type.
 */
package com.fenmenix.swetrack2

import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.MainActivity2
import com.fenmenix.swetrack2.view.database.AppDatabase
import com.fenmenix.swetrack2.view.database.DeviceUnitData
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class MapFragmentTest : ServerTest() {

    @Test
    fun devicesShowAsMarkersAndAreKept() {
        logIn()
        // AppDatabase keeps its instance in a static field, which would still hold an earlier test's database.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).deviceDao()
        // GoogleMap.MAP_TYPE_HYBRID is 4, so device 2 is expected back as DeviceUnitData(2, 4, 1).
        // The other devices get rows whose second value is 1, MAP_TYPE_NORMAL.
        dao.insertDevice(DeviceUnitData(2, GoogleMap.MAP_TYPE_HYBRID, 1))
        val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentByTag("mapfragment")!!.childFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        // Boat is not positioned, so two markers mean all positioned devices are on the map.
        waitUntil { map!!.markers.size == 2 }

        assertEquals(listOf("Car", "Bike"), map!!.markers.map { it.title })
        assertEquals(59.33, map!!.markers[0].position.latitude, 0.001)
        val kept = SharedPrefs.getDeviceData()
        assertEquals(listOf("Car" to "", "Bike" to "", "Boat" to "Yes"), kept.map { it.name to it.neverconnect })
        assertEquals(listOf(true, true, false), kept.map { it.isPostioned })
        assertEquals(listOf(DeviceUnitData(1, 1, 1), DeviceUnitData(2, 4, 1), DeviceUnitData(3, 1, 1)),
            dao.loadAllDevicesUnitData().sortedBy { it.id })
    }
}
