/*
 * Robolectric tests for AlarmDetailActivity opened from the first alarm of the alarms tab.
 * openDetail clears the app database and stores a settings row for device 1 before tapping the
 * row. It then builds the detail activity from the very intent the tap started, so a second
 * activity can be built from that intent later. The tests read the map through getMapAsync and
 * check the alarm text and its marker, the share text, and that the chosen map type is stored and
 * restored. They also check that following the user's location starts and stops with the arrow and
 * with the activity's lifecycle.
 */
package com.fenmenix.swetrack2

import android.Manifest
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmenix.swetrack2.view.activities.filter_events.AlarmDetailActivity
import com.fenmenix.swetrack2.view.database.AppDatabase
import com.fenmenix.swetrack2.view.database.DeviceUnitData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

class AlarmDetailActivityTest : ServerTest() {

    private fun map(activity: AlarmDetailActivity): GoogleMap {
        // The helper relies on the callback having run before the return; if it has not, the !!
        // throws and the test fails.
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        return map!!
    }

    private fun openDetail(): Pair<Intent, ActivityController<AlarmDetailActivity>> {
        val (main, list) = openAlarms()
        // Clearing all tables first makes this row for device 1 the only one, so the later reads
        // see only this test's changes.
        AppDatabase.getInstance(main).apply { clearAllTables() }.deviceDao().insertDevice(DeviceUnitData(1, 1, 1))
        list.row(0).findViewById<View>(R.id.mRlArrow).tap()
        val intent = shadowOf(main).nextStartedActivity
        // setup() takes the activity through create, start and resume.
        return intent to Robolectric.buildActivity(AlarmDetailActivity::class.java, intent).setup()
    }

    /** Picks row [row] of the map type chooser from the map options. */
    private fun pickMapType(detail: AlarmDetailActivity, row: Int) {
        detail.findViewById<View>(R.id.iv_settings).tap()
        // Item 1 of the options dialog opens the map type chooser, whose list then belongs to the
        // latest dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        ShadowLooper.idleMainLooper()
        (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as RecyclerView).row(row).tap()
    }

    @Test
    fun detailShowsTheAlarmSharesItAndKeepsTheChosenMapType() {
        val (intent, controller) = openDetail()
        val detail = controller.get()
        val dao = AppDatabase.getInstance(detail).deviceDao()
        assertEquals("Power cut", detail.findViewById<TextView>(R.id.mTvAlert).text.toString())
        assertEquals("Car", detail.findViewById<TextView>(R.id.mTvDeviceName).text.toString())
        assertTrue(detail.findViewById<TextView>(R.id.mTvAlarmTime).text.startsWith("2024-05-10 "))
        val pin = map(detail).markers.single().position
        // The marker sits at the alarm's coordinates, which the share link below repeats.
        assertEquals(listOf(59.33, 18.067), listOf(pin.latitude, pin.longitude))

        detail.findViewById<View>(R.id.mllShare).tap()
        val share = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://maps.google.com/maps?q=59.33,18.067"))

        pickMapType(detail, 1)
        // Row 1 sets a map style, which is checked only for being present.
        assertNotNull(map(detail).mapStyle)
        pickMapType(detail, 3)
        // Choosing row 3 stores 3 in device 1's settings row, gives a satellite map and removes
        // the style.
        assertEquals(3, dao.loadDeviceUnitById(1)!!.mapType)
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(detail).mapType)
        assertNull(map(detail).mapStyle)
        // A fresh activity built from the same intent reads the stored type back.
        val reopened = Robolectric.buildActivity(AlarmDetailActivity::class.java, intent).setup().get()
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(reopened).mapType)
    }

    @Test
    fun locationArrowAsksForPermissionThenFollowsAndReleasesOnDestroy() {
        val controller = openDetail().second
        val detail = controller.get()
        shadowOf(detail.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        detail.findViewById<View>(R.id.iv_arrow).tap()
        // Without the permission, the first tap only requests fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(detail).lastRequestedPermission.requestedPermissions.single())

        shadowOf(detail.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        detail.findViewById<View>(R.id.iv_arrow).tap()
        // After the grant, one tap connects the client and starts updates, and the next tap stops
        // both.
        val client = detail.mGoogleApiClient!!
        val followed = detail.mLocationCallback!!
        assertTrue(client.isConnected && FusedLocationProviderClient.isRequested(followed))
        detail.findViewById<View>(R.id.iv_arrow).tap()
        assertFalse(client.isConnected || FusedLocationProviderClient.isRequested(followed))

        // Read again after the taps, so the check below covers the objects in use when the
        // activity is destroyed.
        val last = detail.mGoogleApiClient!! to detail.mLocationCallback!!
        // Destroying must leave the last client disconnected and its callback without updates.
        controller.pause().stop().destroy()
        assertFalse(last.first.isConnected || FusedLocationProviderClient.isRequested(last.second))
    }
}
