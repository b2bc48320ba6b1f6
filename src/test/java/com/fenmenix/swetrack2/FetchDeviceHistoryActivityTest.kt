/*
 * Tests of the location history screen. They cover the route polyline, the distance and total time
 * texts, the optional point markers with their info window, and the xlsx report written to the
 * public Documents folder. They also expect the no_position message for periods with one or no
 * position and for an unreachable server address, and check that report rows match the drawn
 * points outside UTC. Screens are started either from the local history picker or by building
 * FetchDeviceHistoryActivity directly with START_DATE, END_DATE and DEVICE_DATA extras.
 */
package com.fenmenix.swetrack2

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.fenmenix.swetrack2.utils.CommonMethods
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.location_history.FetchDeviceHistoryActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.TimeZone
import java.util.zip.ZipFile

class FetchDeviceHistoryActivityTest : ServerTest() {

    private fun FetchDeviceHistoryActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun historyShowsRoutePointsAndReport() {
        val main = openDeviceOptions(0)
        main.findViewById<View>(R.id.mllLocalHistory).performClick()
        ShadowLooper.idleMainLooper()
        // Only the start is picked, at 00:00 on 2024-05-10; the end keeps the picker's default.
        main.pick(R.id.mTvStartDate, 0, 0, 2024, 5, 10)
        main.findViewById<View>(R.id.mBtnShowHistory).performClick()
        // Robolectric records the intent the button started but does not launch it, so the
        // activity is built from that intent.
        val intent = shadowOf(main).nextStartedActivity
        val screen = Robolectric.buildActivity(FetchDeviceHistoryActivity::class.java, intent).setup().get()
        waitUntil { screen.mMap!!.polylines.size == 1 }
        // The same period is sent straight to api/devices/history, so the expected distance comes
        // from the server rather than being fixed in the test.
        val period = JSONObject().put("deviceId", 1)
            .put("start", intent.getStringExtra("START_DATE")).put("end", intent.getStringExtra("END_DATE"))
        val answer = JSONArray(call("POST", "api/devices/history", period.toString(), SharedPrefs.getString("ACCESS_TOKEN")).second)
        // The element at index 6 carries TotalDistance in metres. For example, 12345 becomes
        // "12.35 kilometer" after dividing by 1000 and formatting to two decimals.
        val metres = answer.getJSONObject(6).getString("TotalDistance").toFloat()
        assertEquals(String.format("%.2f kilometer", metres / 1000), screen.text(R.id.mTvDistance))
        assertEquals("1d, 1h, 40m", screen.text(R.id.mTvTotalTime))
        val map = screen.mMap!!
        assertEquals(6, map.polylines[0].points.size)
        // Before the points button is tapped the map holds two markers; the button adds five more,
        // for seven in all.
        assertEquals(2, map.markers.size)

        screen.findViewById<View>(R.id.iv_show_points).performClick()
        waitUntil { map.markers.size == 7 }
        // Index 2 is the first marker added by the points button. Clicking it through the map's
        // listener fills its info window, which must start with the address and end with the
        // speed.
        val dot = map.markers[2]
        map.onMarkerClickListener.onMarkerClick(dot)
        val info = (dot.infoWindowView as TextView).text.toString()
        assertTrue(info, dot.position.latitude == 59.3326 && info.startsWith("Kungsgatan 10") && info.endsWith("35 km/h"))
        screen.findViewById<View>(R.id.iv_show_points).performClick()
        // The second tap hides the point markers but leaves them on the map, so only their
        // visibility is checked; the first two markers are skipped.
        assertFalse(map.markers.drop(2).any { it.isVisible })

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        screen.findViewById<View>(R.id.mTvGetReport).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("downloaded", ShadowToast.getTextOfLatestToast())
        // The report's name holds the current date from getcurrentDate, so the test builds the
        // same name. An xlsx file is a zip archive, and a sheet1 entry shows a workbook was
        // written.
        val report = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
            "report_${CommonMethods().getcurrentDate()}.xlsx")
        assertNotNull(ZipFile(report).getEntry("xl/worksheets/sheet1.xml"))
    }

    @Test
    fun periodsWithOneOrNoPositionShowNoPosition() {
        val device = positionedDevice()
        // The two periods are 08:00 to 08:05 on 2024-05-10, which still draws one polyline, and
        // 08:00 to 23:00 on 2024-05-09, which draws none. end.take(11) keeps the date and the
        // trailing space.
        for (end in listOf("2024-05-10 08:05:00", "2024-05-09 23:00:00")) {
            // Clearing the dialogs means latestMessage cannot return the previous iteration's
            // message.
            ShadowAlertDialog.reset()
            val screen = Robolectric.buildActivity(FetchDeviceHistoryActivity::class.java, Intent()
                .putExtra("START_DATE", end.take(11) + "08:00:00").putExtra("END_DATE", end)
                .putExtra("DEVICE_DATA", device)).setup().get()
            val lines = if (end.startsWith("2024-05-10")) 1 else 0
            val noPosition = screen.getString(R.string.no_position)
            // With no line drawn the message appears on its own; with one line it must appear only
            // after the points button is tapped.
            waitUntil { if (lines == 1) screen.mMap!!.polylines.size == 1 else latestMessage() == noPosition }
            screen.findViewById<View>(R.id.iv_show_points).performClick()
            assertEquals(noPosition, latestMessage())
        }

        ShadowAlertDialog.reset()
        // The tracker.baseUrl property is pointed at port 1 on the loopback address before the
        // offline screen is built.
        System.setProperty("tracker.baseUrl", "http://127.0.0.1:1/")
        val offline = Robolectric.buildActivity(FetchDeviceHistoryActivity::class.java, Intent()
            .putExtra("START_DATE", "2024-05-10 08:00:00").putExtra("END_DATE", "2024-05-10 09:00:00")
            .putExtra("DEVICE_DATA", device)).setup().get()
        // Waits until the latest dialog is no longer showing before tapping the points button,
        // whose message is then read.
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        offline.findViewById<View>(R.id.iv_show_points).performClick()
        assertEquals(offline.getString(R.string.no_position), latestMessage())
    }

    /** 08:00 to 08:20 UTC in a whole-hour and a half-hour zone. */
    @Test
    fun reportHoldsThePositionsTheMapDrawsOutsideUtc() {
        val zone = TimeZone.getDefault()
        // The same 08:00 to 08:20 UTC window in local time: Stockholm is UTC+2 in May, so 10:00 to
        // 10:20, and Kolkata is UTC+5:30, so 13:30 to 13:50.
        for ((id, start, end) in listOf(Triple("Europe/Stockholm", "10:00", "10:20"), Triple("Asia/Kolkata", "13:30", "13:50"))) try {
            // The default zone changes for each iteration; the finally block restores it so later
            // tests see the original zone.
            TimeZone.setDefault(TimeZone.getTimeZone(id))
            ShadowToast.reset()
            val screen = Robolectric.buildActivity(FetchDeviceHistoryActivity::class.java, Intent()
                .putExtra("START_DATE", "2024-05-10 $start:00").putExtra("END_DATE", "2024-05-10 $end:00")
                .putExtra("DEVICE_DATA", positionedDevice())).setup().get()
            waitUntil { screen.mMap!!.polylines.size == 1 }
            // Exactly two positions fall inside the 20-minute window, so the polyline has two
            // points.
            assertEquals(2, screen.mMap!!.polylines[0].points.size)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            screen.findViewById<View>(R.id.mTvGetReport).performClick()
            waitUntil { ShadowToast.getTextOfLatestToast() != null }
            val report = ZipFile(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "report_${CommonMethods().getcurrentDate()}.xlsx"))
            // The sheet XML is read as plain text, and its row elements are counted by their
            // opening tag.
            val sheet = report.getInputStream(report.getEntry("xl/worksheets/sheet1.xml")).reader().readText()
            assertEquals(4, Regex("<row ").findAll(sheet).count()) // the header, 2 positions, the totals
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
