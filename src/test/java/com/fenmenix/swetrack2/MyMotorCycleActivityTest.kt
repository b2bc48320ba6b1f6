/*
 * Tests the current location screen and the offline failure message. positionedDevice builds the
 * same GetPositionArrayData the devices tab passes on, from a direct api/devices call. The first
 * test reads the position and last connection times and the marker. It then appends a newer
 * position to the stub server's own data and expects the marker and time to follow it. The second
 * test removes the active network and expects "Failure Detected" from both the history and current
 * location screens.
 */
package com.fenmenix.swetrack2

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.utils.CommonMethods
import com.fenmenix.swetrack2.view.activities.MainActivity2
import com.fenmenix.swetrack2.view.activities.home.MyMotorCycleActivity
import com.fenmenix.swetrack2.view.activities.location_history.FetchDeviceHistoryActivity
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import trackerservice.TrackerServiceStub

/** The demo account's positioned device [index] from api/devices, as the devices tab passes it on. */
fun ServerTest.positionedDevice(index: Int = 0): GetPositionArrayData {
    // The response is an array whose first element holds the device objects; index selects one of
    // them.
    val o = JSONArray(call("GET", "api/devices", token = logIn()).second).getJSONArray(0).getJSONObject(index)
    // Fields absent from the response are filled with null, "{}", empty strings and fixed flags.
    return GetPositionArrayData(
        o.getInt("id"), o.getString("name"), o.getString("uniqueid"), o.getString("description"),
        o.getString("attributes"), o.getString("positiontime"), o.getString("category"), null,
        o.getDouble("latitude"), o.getDouble("longitude"), o.getInt("speed"), "{}", o.getString("model"),
        null, null, o.getString("status"), o.getInt("speedLimit"), true, false, false, "", true, false, false, null
    )
}

class MyMotorCycleActivityTest : ServerTest() {

    @Test
    fun currentLocationFollowsTheServer() {
        val main = openDeviceOptions(0)
        main.findViewById<View>(R.id.ll_view_current_location).performClick()
        // setup() returns the controller so the activity can be destroyed at the end.
        val screen = Robolectric.buildActivity(MyMotorCycleActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val positionTime = screen.get().findViewById<TextView>(R.id.mTvPositionTime)
        waitUntil { positionTime.text.isNotEmpty() }
        // The expected times pass through the same showTimeZoneTimeDevice conversion, so the test
        // holds in any default time zone.
        val local = { time: String -> CommonMethods().showTimeZoneTimeDevice("2024-05-11 $time") }
        assertEquals(local("09:40:00"), positionTime.text.toString())
        assertEquals(local("09:40:00"), screen.get().findViewById<TextView>(R.id.mTvLastConnection).text.toString())
        assertEquals(59.33, screen.get().marker!!.position.latitude, 0.0)

        // The car reports a new position.
        val accounts = TrackerServiceStub::class.java.getDeclaredField("accounts")
            .apply { isAccessible = true }.get(server) as JsonArray
        accounts[0].asJsonObject["devices"].asJsonArray[0].asJsonObject["positions"].asJsonArray.add(Gson().fromJson(
            """{"id":107,"fixtime":"2024-05-11 10:00:00","latitude":59.4,"longitude":18.1,"speed":9,"altitude":1,"course":1,"address":"x"}""",
            JsonObject::class.java))
        waitUntil { screen.get().marker!!.position.latitude == 59.4 }
        assertEquals(local("10:00:00"), positionTime.text.toString())
        // Still one marker, so the new position moves the existing marker instead of adding
        // another.
        assertEquals(1, screen.get().mMap!!.markers.size)
        screen.destroy()
    }

    @Test
    fun offlineShowsFailedConnection() {
        val device = positionedDevice()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
        // A null active network info makes the device look offline before either screen is built.
        shadowOf(connectivity as ConnectivityManager).setActiveNetworkInfo(null)
        Robolectric.buildActivity(FetchDeviceHistoryActivity::class.java, Intent().putExtra("DEVICE_DATA", device)).setup()
        // The history screen's message is read right after setup with no wait.
        assertEquals("Failure Detected", latestMessage())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // Dismissing and resetting the first dialog means the wait below can be met only by the
        // current location screen's own message.
        ShadowAlertDialog.reset()

        val screen = Robolectric.buildActivity(MyMotorCycleActivity::class.java, Intent().putExtra("VIEW_MORE_INFO", device)).setup()
        waitUntil { latestMessage() == "Failure Detected" }
        screen.destroy()
    }
}
