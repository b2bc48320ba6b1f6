/*
 * Shows the account's devices as markers on a map. parseDevices turns the server's answer, two
 * JSON arrays, into GetPositionArrayData rows. MapFragment asks for the devices only in
 * onMapReady, so mMap is already set when the answer adds markers. The callback saves the parsed
 * list to SharedPrefs, writes a settings row per device to AppDatabase and adds a marker for each
 * device whose JSON has a latitude.
 */
package com.fenmenix.swetrack2.view.fragments.bottom_bar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.MapWebServices
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.database.AppDatabase
import com.fenmenix.swetrack2.view.database.DeviceUnitData
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog

import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses MapWebServices.getDevices' answer as MyMotorCycleActivitySuccessRunnable parses a device;
 * [0] holds the devices with a position, [1] those that never connected (neverconnect "Yes").
 */
fun parseDevices(response: String): ArrayList<GetPositionArrayData> {
    val devices = ArrayList<GetPositionArrayData>()
    val result = JSONArray(response)
    // Exactly two top-level arrays are read, and k also sets the never-connected flag below.
    for (k in 0..1) {
        val array = result.getJSONArray(k)
        for (i in 0 until array.length()) {
            val obj: JSONObject = array.getJSONObject(i)
            // positiontime, else lastupdate; a device with neither gets " ".
            val stamp = if (!obj.isNull("positiontime")) obj.getString("positiontime")
                else if (obj.isNull("lastupdate")) "T" else obj.getString("lastupdate")
            // Keys read with get* must be present or JSONException ends the parse, while opt* keys
            // fall back (latitude and longitude to 0.0, speed to 0). The time text is split at T
            // and cut at the first dot, so "2024-05-10T08:15:30.000+0000" becomes "2024-05-10
            // 08:15:30". ignition and charge count as false when missing or null.
            devices.add(GetPositionArrayData(
                obj.getInt("id"), obj.getString("name"), obj.getString("uniqueid"),
                obj.getString("description"), obj.getString("attributes"), obj.optString("positiontime"),
                obj.getString("category"), stamp.split("T")[0] + " " + stamp.split("T")[1].split(".")[0],
                obj.optDouble("latitude", 0.0), obj.optDouble("longitude", 0.0), obj.optInt("speed"),
                obj.optString("positionsattributes"), obj.getString("model"),
                obj.getString("currentpowersavingmode"), obj.getString("newpowersavingmode"),
                obj.getString("status"), obj.getInt("speedLimit"), obj.has("latitude"),
                !obj.isNull("ignition") && obj.getBoolean("ignition"),
                !obj.isNull("charge") && obj.getBoolean("charge"),
                if (k == 1) "Yes" else "", true, false, false,
                if (obj.has("currentpowerswich")) obj.getString("currentpowerswich") else ""
            ))
        }
    }
    // Positioned devices come first, then the never-connected ones, each group in server order.
    return devices
}

class MapFragment : Fragment(), OnMapReadyCallback {

    /**
     * Null until onMapReady; markers are added through it.
     */
    private var mMap: GoogleMap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_map, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    /** The devices are asked for once the map can show them. */
    override fun onMapReady(googleMap: GoogleMap?) {
        mMap = googleMap
        MapWebServices.getDevices(activity!!, SharedPrefs.getString("ACCESS_TOKEN"), responseCallback)
    }

    /** Keeps the list, gives each device its map settings row and marks each positioned one. */
    val responseCallback: ResponseCallback = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            // The answer may come after another tab replaced this one.
            val ctx = context ?: return
            val devices = parseDevices(response as String)
            // The whole parsed list is saved, including the never-connected devices that have no
            // position.
            SharedPrefs.saveDeviceData(devices)
            for (device in devices) {
                // Each answer writes a row for every device id with the same fixed values.
                AppDatabase.getInstance(ctx).deviceDao()
                    .insertDevice(DeviceUnitData(device.id, 1, 1))
                // Devices without a latitude key get no marker, so they don't appear at 0,0, where
                // the parse put them.
                if (device.isPostioned) {
                    mMap?.addMarker(MarkerOptions().position(LatLng(device.latitude, device.longitude)).title(device.name))
                }
            }
        }

        override fun onError(error: String) {
            // Once the fragment has left its activity the error is skipped, since the dialog needs
            // one.
            ErrorMessageDialog.showDialog(activity ?: return, error)
        }

        override fun onFailure(throwable: Throwable) {
        }
    }
}
