/*
 * Parses a JSON array string of devices on the UI thread and writes each device's last connection
 * and position times into text views. It builds a GetPositionArrayData from each device's fields,
 * stores it in the activity's data and asks the activity to redraw the map. Because data is
 * replaced on every pass, each element triggers its own refresh, and the last element that parses
 * leaves its record in place.
 */
package com.fenmenix.swetrack2.view.activities.home

import android.widget.TextView

import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.utils.CommonMethods

import org.json.JSONArray
import org.json.JSONObject

class MyMotorCycleActivitySuccessRunnable(private val callback: MyMotorCycleActivityResponseCallback, private val response: Any) : Runnable {

    override fun run() {
        // The cast throws ClassCastException if the response is not a String, and a string that is
        // not a JSON array makes the JSONArray constructor throw JSONException.
        val jsonArrayResponse = response as String
        val deviceArray = JSONArray(jsonArrayResponse)

        var length = deviceArray.length()
        // When the array is empty, 0..length - 1 is an empty range, so nothing is updated and no
        // refresh happens.
        for (i in 0..length - 1) {
            val obj: JSONObject = deviceArray.get(i) as JSONObject
            var date: String = ""
            var time: String = ""
            var isDeviceCharged: Boolean = false
            var isIgnitionOn: Boolean = false
            if (!obj.isNull("lastupdate")) {
                var tempLastUpdateObj = obj.getString("lastupdate")
                // For a value such as xT10:20:30.500, date is the part before T (x) and time drops
                // the fractional seconds to give 10:20:30; a value with no T makes index 1 throw.
                date = tempLastUpdateObj.split("T")[0]
                time = tempLastUpdateObj.split("T")[1].split(".")[0]
                callback.activity.findViewById<TextView>(R.id.mTvLastConnection)
                    .setText(CommonMethods().showTimeZoneTimeDevice(date + " " + time))
            }

            if (!obj.isNull("positiontime")) {

                // positiontime overwrites date and time. The stored timestamp uses positiontime if
                // set, otherwise lastupdate, otherwise a single space.
                var positionTimeObj = obj.getString("positiontime")
                date = positionTimeObj.split("T")[0]
                time = positionTimeObj.split("T")[1].split(".")[0]

                callback.activity.findViewById<TextView>(R.id.mTvPositionTime)
                    .setText(CommonMethods().showTimeZoneTimeDevice(date + " " + time))
            }
            // charge and ignition stay false when the key is absent or holds JSON null.
            if (!obj.isNull("charge")) {
                isDeviceCharged = obj.getBoolean("charge")
            }

            if (!obj.isNull("ignition")) {
                isIgnitionOn = obj.getBoolean("ignition")
            }

            if (obj.has("latitude")) {
                obj.getDouble("latitude")
                obj.getDouble("longitude")
            }
            // Every key read with getX is required. A missing key throws JSONException and stops
            // the loop for later elements. positiontime and currentpowerswich fall back to "".
            callback.activity.data = GetPositionArrayData(
                obj.getInt("id"),
                obj.getString("name"),
                obj.getString("uniqueid"),
                obj.getString("description"),
                obj.getString("attributes"),
                obj.optString("positiontime"),
                obj.getString("category"),
                date + " " + time,
                obj.getDouble("latitude"),
                obj.getDouble("longitude"),
                obj.getInt("speed"),
                obj.getString("positionsattributes"),
                obj.getString("model"),
                obj.getString("currentpowersavingmode"),
                obj.getString("newpowersavingmode"),
                obj.getString("status"),
                obj.getInt("speedLimit"),
                true,
                isIgnitionOn,
                isDeviceCharged,

                "", true, false, false, if (obj.has("currentpowerswich"))obj.getString("currentpowerswich") else ""

            )

            // Runs once per element, after data holds that element's record.
            callback.activity.refreshMapData()


        }
    }
}
