package com.fenmenix.swetrack2

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmenix.swetrack2.view.activities.filter_events.AlarmDetailActivity
import com.fenmenix.swetrack2.view.database.AppDatabase
import com.fenmenix.swetrack2.view.database.DeviceUnitData
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

class AlarmDetailActivityTest : ServerTest() {

    private fun map(activity: AlarmDetailActivity): GoogleMap {
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        return map!!
    }

    @Test
    fun detailShowsTheAlarmSharesItAndKeepsTheChosenMapType() {
        val (main, list) = openAlarms()
        val dao = AppDatabase.getInstance(main).apply { clearAllTables() }.deviceDao()
        dao.insertDevice(DeviceUnitData(1, 1, 1))
        list.row(0).findViewById<View>(R.id.mRlArrow).tap()
        val intent = shadowOf(main).nextStartedActivity
        val detail = Robolectric.buildActivity(AlarmDetailActivity::class.java, intent).setup().get()
        assertEquals("Power cut", detail.findViewById<TextView>(R.id.mTvAlert).text.toString())
        assertEquals("Car", detail.findViewById<TextView>(R.id.mTvDeviceName).text.toString())
        assertTrue(detail.findViewById<TextView>(R.id.mTvAlarmTime).text.startsWith("2024-05-10 "))
        val pin = map(detail).markers.single().position
        assertEquals(listOf(59.33, 18.067), listOf(pin.latitude, pin.longitude))

        detail.findViewById<View>(R.id.mllShare).tap()
        val share = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://maps.google.com/maps?q=59.33,18.067"))

        detail.findViewById<View>(R.id.iv_settings).tap()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        ShadowLooper.idleMainLooper()
        (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as RecyclerView).row(3).tap()
        assertEquals(3, dao.loadPersonById(1)!!.mapType)
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(detail).mapType)
        val reopened = Robolectric.buildActivity(AlarmDetailActivity::class.java, intent).setup().get()
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(reopened).mapType)
    }
}
