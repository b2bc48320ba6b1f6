/*
 * Shows one device on a map. onCreate reads the device from the VIEW_MORE_INFO extra, asks for the
 * map asynchronously and schedules MyMotorCycleActivityTimerTask at once and then every 3000 ms.
 * refreshMapData keeps a single marker on data's coordinates; getDeviceData asks the server for
 * that device with the stored access token and hands the answer to
 * MyMotorCycleActivityResponseCallback. onDestroy cancels the timer.
 */
package com.fenmenix.swetrack2.view.activities.home

import android.os.Bundle
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.DeviceWebServices
import com.fenmenix.swetrack2.modal.requestmodel.DeviceIdRequestModel
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.startup.BaseActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.util.Timer

/** The device's current location; the server is asked again every three seconds while the screen lives. */
class MyMotorCycleActivity : BaseActivity(), OnMapReadyCallback {
    var data: GetPositionArrayData? = null
    /** Never started: MyMotorCycleActivityTimerRunnable starts it only if it is alive. */
    var thread: Thread? = Thread()
    var mMap: GoogleMap? = null
    var marker: Marker? = null
    private val timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_motor_cycle)
        // The extra is required: without it the non-null cast fails here.
        data = intent.getSerializableExtra("VIEW_MORE_INFO") as GetPositionArrayData
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
        timer.schedule(MyMotorCycleActivityTimerTask(this), 0, 3000)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        mMap = googleMap
        refreshMapData()
    }

    fun refreshMapData() {
        val position = LatLng(data!!.latitude, data!!.longitude)
        // Until onMapReady sets mMap nothing is added and marker stays null, so the first call
        // after the map is ready creates the marker; later calls only move it.
        if (marker == null) {
            marker = mMap?.addMarker(MarkerOptions().position(position).title(data!!.name))
        }
        marker?.position = position
        mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15f))
    }

    fun getDeviceData() {
        DeviceWebServices.getDeviceData(
            this,
            SharedPrefs.getString("ACCESS_TOKEN"),
            DeviceIdRequestModel(data!!.id),
            MyMotorCycleActivityResponseCallback(this)
        )
    }

    override fun onDestroy() {
        // Stops further runs once the screen goes; a run already under way is not interrupted.
        timer.cancel()
        super.onDestroy()
    }
}
