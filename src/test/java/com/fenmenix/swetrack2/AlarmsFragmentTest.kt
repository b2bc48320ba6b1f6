/*
 * Robolectric tests of the alarms tab, plus helpers that other tests share. openAlarms logs in and
 * waits until the list has an adapter. row scrolls a position into view and idles the looper so
 * that a view holder exists before it is read, and tap and texts build on it. The tests compare
 * what the list shows with the alarm ids the server returns through call after a swipe delete, a
 * selection delete and the type filter.
 */
package com.fenmenix.swetrack2

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.fenmenix.swetrack2.modal.responsemodel.AlarmResponseModel
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.MainActivity2
import com.fenmenix.swetrack2.view.activities.filter_events.AlarmDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** Logs in, opens MainActivity2 and its alarms tab; returns the list once the server's alarms show. */
fun ServerTest.openAlarms(): Pair<MainActivity2, RecyclerView> {
    logIn()
    val main = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
    main.findViewById<View>(R.id.iv_alarms).tap()
    // The list view may not exist yet, hence the safe call; an adapter means the server's answer
    // has been bound.
    waitUntil { main.findViewById<RecyclerView>(R.id.mRvAlarms)?.adapter != null }
    return main to main.findViewById(R.id.mRvAlarms)
}

fun RecyclerView.row(position: Int): View {
    // Scrolling and idling first let RecyclerView lay the row out, so a holder is found even for
    // rows off screen.
    scrollToPosition(position)
    ShadowLooper.idleMainLooper()
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Clicks, then lets a frame pass as between a user's taps. */
fun View.tap() {
    performClick()
    ShadowLooper.idleMainLooper()
}

/**
 * Reads every row through row(), so each one is laid out in turn.
 */
fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

class AlarmsFragmentTest : ServerTest() {

    private fun serverIds(token: String) =
        Regex("\"id\":(\\d+)").findAll(call("GET", "api/alarms", token = token).second).map { it.groupValues[1].toInt() }.toList()

    @Test
    fun alarmsTabListsTheServersAlarmsAndDetailsOpensOne() {
        val (main, list) = openAlarms()
        assertEquals(
            listOf("Power cut", "Low battery", "Vibration", "Overspeed", "Ignition on", "Entered geofence", "Device online", "Device removed"),
            list.texts(R.id.mTvEventName)
        )
        assertEquals("Car", list.row(0).findViewById<TextView>(R.id.mTvDeviceName).text.toString())
        list.row(1).findViewById<View>(R.id.mRlArrow).tap()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(AlarmDetailActivity::class.java.name, started.component!!.className)
        // Row 1 carries alarm id 2, following the server's order.
        assertEquals(2, (started.getSerializableExtra("ALARM_EVENT_DATA") as AlarmResponseModel).id)
    }

    @Test
    fun swipeDeleteRemovesOnTheServer() {
        val (_, list) = openAlarms()
        (list.row(0) as SwipeLayout).open()
        list.row(0).findViewById<View>(R.id.mImgdelete).tap()
        // Eight alarms minus the swiped one leaves seven, and the server keeps ids 2 to 8.
        waitUntil { list.adapter!!.itemCount == 7 }
        assertEquals((2..8).toList(), serverIds(SharedPrefs.getString("ACCESS_TOKEN")!!))
    }

    @Test
    fun eachTapTogglesItsRowOnceAndSelectionDeleteRemovesTheSelected() {
        val (main, list) = openAlarms()
        main.findViewById<View>(R.id.mTvSelect).tap()
        // Row 2 is tapped twice and so ends unselected, leaving rows 0 and 3 chosen.
        list.row(0).findViewById<View>(R.id.mImgBell).tap()
        list.row(2).findViewById<View>(R.id.mImgBell).tap()
        list.row(2).findViewById<View>(R.id.mImgBell).tap()
        list.row(3).findViewById<View>(R.id.mImgBell).tap()
        list.adapter!!.notifyDataSetChanged() // rows are bound again, as when scrolled away and back
        ShadowLooper.idleMainLooper()
        main.findViewById<View>(R.id.mTvDelete).tap()
        waitUntil { list.adapter!!.itemCount == 6 }
        // Only ids 1 and 4 are gone, so the selection survived the rebinding of the rows.
        assertEquals(listOf(2, 3, 5, 6, 7, 8), serverIds(SharedPrefs.getString("ACCESS_TOKEN")!!))
        assertEquals(listOf("Bike", "Car", "Car", "Bike", "Bike", "Car"), list.texts(R.id.mTvDeviceName))
    }

    @Test
    fun filterShowsOnlyTheChosenTypesWithTheAdaptersNotices() {
        val (main, list) = openAlarms()
        main.findViewById<View>(R.id.mTvFilter).tap()
        val filter = ShadowAlertDialog.getLatestAlertDialog()
        val types = shadowOf(filter).view as RecyclerView
        types.row(0).tap()
        types.row(9).tap()
        // latestMessage reads only the newest notice, so each check has to follow its own tap.
        assertEquals("Support Only by MaxiTractor", latestMessage())
        types.row(10).tap()
        types.row(10).tap()
        assertEquals("Support Only by LITE", latestMessage())
        types.adapter!!.notifyDataSetChanged() // rows are bound again, as when scrolled away and back
        ShadowLooper.idleMainLooper()
        // Applying the filter leaves just the two alarms of the chosen types.
        filter.getButton(AlertDialog.BUTTON_POSITIVE).tap()
        waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Device online", "Device removed"), list.texts(R.id.mTvEventName))
    }
}
