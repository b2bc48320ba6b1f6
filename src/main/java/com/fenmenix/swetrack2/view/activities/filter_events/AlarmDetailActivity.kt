/*
 * Shows one alarm event on a map: the event arrives in the intent extras, fills the header texts,
 * and is drawn as a custom pin at its coordinates. Creation runs onCreate, then getIntData, which
 * loads the device's stored map settings and calls setMap; getMapAsync then leads to onMapReady,
 * which applies setMapType and places the pin. The current-location path runs from a GPS and
 * permission check through showCurrentLocation and buildGoogleApiClient to onConnected, which
 * starts updates that move the camera. A map type pick goes through onTypeClick and updateMapType
 * into the database, and setMap reruns onMapReady to apply it.
 */
package com.fenmenix.swetrack2.view.activities.filter_events

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.responsemodel.AlarmResponseModel
import com.fenmenix.swetrack2.utils.CommonMethods
import com.fenmenix.swetrack2.utils.PermissionHelper
import com.fenmenix.swetrack2.view.activities.startup.BaseActivity
import com.fenmenix.swetrack2.view.adapter.ChangeMapTypeAdapter
import com.fenmenix.swetrack2.view.database.AppDatabase
import com.fenmenix.swetrack2.view.database.DeviceUnitData
import com.fenmenix.swetrack2.view.dialogs.ChangeMapTYpeDialog
import com.fenmenix.swetrack2.view.dialogs.EnableLOcationService
import com.fenmenix.swetrack2.view.dialogs.MapOptionSpecificDevice
import com.fenmenix.swetrack2.view.dialogs.MapTypeDevice
import com.fenmenix.swetrack2.view.dialogs.OnClickMapOptionDevice

/**
 * The activity is its own listener for Play services client callbacks, map readiness, view clicks,
 * the map options dialog (onClickItems) and the map type chooser (onTypeClick).
 */
class AlarmDetailActivity : BaseActivity(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    OnMapReadyCallback, View.OnClickListener,
    OnClickMapOptionDevice, ChangeMapTypeAdapter.OnMapTypeItemClick {

    /**
     * Built in onConnected with default settings and handed to the fused client.
     */
    var mLocationRequest: LocationRequest? = null
    var mGoogleApiClient: GoogleApiClient? = null
    var marker: Marker? = null
    /**
     * Created only in showCurrentLocation on API 23 and up; onConnected requests updates only
     * while this is non-null.
     */
    internal var mLocationCallback: LocationCallback? = null
    internal var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mMap: GoogleMap? = null
    /**
     * Zoom used for every camera animation; it starts at 11 and then follows the user's zoom
     * through the camera idle listener.
     */
    private var animateZoom: Float = 11.0f
    /**
     * Gates onConnected: location updates are requested only after the user has asked for the
     * current location.
     */
    private var isShowCurrentLocation: Boolean = false
    private var eventData: AlarmResponseModel? = null
    private var db: AppDatabase? = null
    /**
     * Stored map type settings for the event's device; while this stays null, setMapType leaves
     * the map as it is.
     */
    private var deviceDataUnit: DeviceUnitData? = null
    /**
     * Device id that map type changes are saved under; it stays 0 when the event has no device
     * ids.
     */
    private var eventDeviceId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_detail)
        db = AppDatabase.getInstance(this)

        // getIntData runs before initVIew, so the header texts are filled before the click
        // listeners are set.
        getIntData()
        initVIew()
    }

    fun getIntData() {
        // Expects the extras to hold an AlarmResponseModel under ALARM_EVENT_DATA; with no extras
        // the whole block is skipped, and setMap is never called.
        intent.let {
            val extra = it.extras
            extra?.let { extraNN ->
                eventData = (extraNN.getSerializable("ALARM_EVENT_DATA") as AlarmResponseModel)
                val eventType = eventData!!.eventtype
                // Each known eventtype string picks its own string resource; for example
                // "tampering" shows alarmRemoved. An unmatched type leaves mTvAlert with the
                // layout's text.
                if (eventType == "powerCut") {
                    findViewById<TextView>(R.id.mTvAlert).text = getString(R.string.alarmPowerCut)
                }
                if (eventType == "lowBattery") {
                    findViewById<TextView>(R.id.mTvAlert).text = getString(R.string.alarmLowBattery)
                }
                if (eventType == "vibration") {
                    findViewById<TextView>(R.id.mTvAlert).text = getString(R.string.alarmVibration)
                }
                if (eventType == "deviceOverspeed") {
                    findViewById<TextView>(R.id.mTvAlert).text = getString(R.string.deviceOverspeed)
                }
                if (eventType == "ignitionOff") {
                    findViewById<TextView>(R.id.mTvAlert).text = getString(R.string.ignitionOff)
                }
                if (eventType == "ignitionOn") {
                    findViewById<TextView>(R.id.mTvAlert).text = getString(R.string.ignitionOn)
                }
                if (eventType == "geofenceExit") {
                    findViewById<TextView>(R.id.mTvAlert).text = getString(R.string.geofenceExit)
                }
                if (eventType == "geofenceEnter") {
                    findViewById<TextView>(R.id.mTvAlert).text = getString(R.string.geofenceEnter)
                }
                if (eventType == "deviceOffline") {
                    findViewById<TextView>(R.id.mTvAlert).text = getString(R.string.deviceOffline)
                }
                if (eventType == "deviceOnline") {
                    findViewById<TextView>(R.id.mTvAlert).text = getString(R.string.deviceOnline)
                }
                if (eventType == "tampering") {
                    findViewById<TextView>(R.id.mTvAlert).text = getString(R.string.alarmRemoved)
                }

                findViewById<TextView>(R.id.mTvDeviceName).text = eventData?.devicename

                val txtIntervalTime = findViewById<TextView>(R.id.mTvAlarmTime)
                if (txtIntervalTime != null) {
                    // Date and time are joined with one space into a single string before
                    // formatting, e.g. date "2020-01-02" and time "10:15:00" become "2020-01-02
                    // 10:15:00".
                    txtIntervalTime.text = CommonMethods().showTimeZoneTimeDevice(eventData?.date + " " + eventData!!.time)
                }
                findViewById<TextView>(R.id.mTvTitle).text = eventData?.devicename
                // Every pass overwrites eventDeviceId and deviceDataUnit, so the last id in
                // deviceid wins. With an empty list, eventDeviceId stays 0 and deviceDataUnit
                // stays null.
                for (i in 0 until eventData!!.deviceid.size) {
                    eventDeviceId = eventData!!.deviceid[i].toInt()
                    getDeviceDataFromDb(eventData!!.deviceid[i].toInt())
                }
                // Requested last, after the device lookups, so setMapType in onMapReady sees the
                // final deviceDataUnit.
                setMap()
            }
        }
    }

    fun setMap() {
        // getMapAsync calls onMapReady on this activity; onTypeClick calls this again to reapply
        // the map type.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    fun initVIew() {
        findViewById<ImageView>(R.id.mImgClose).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_settings).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_arrow).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mllShare).setOnClickListener(this)
    }

    /**
     * Looks up the unit row only when the unit table has rows; otherwise deviceDataUnit keeps its
     * previous value, null on first load.
     */
    fun getDeviceDataFromDb(idDevice: Int) {
        db?.let { databse ->
            val deviceUnitList = databse.deviceDao().loadAllDevicesUnitData()
            if (deviceUnitList.size > 0) {
                deviceDataUnit = databse.deviceDao().loadDeviceUnitById(idDevice)
            }
        }
    }

    fun setMapType() {
        deviceDataUnit?.let {
            // A style set for type 1 is cleared first, so the other types show unstyled.
            mMap!!.setMapStyle(null)
            // Stored codes: -1 normal, 2 hybrid, 3 satellite, 4 terrain, and 1 normal with a raw
            // style resource. Any other value, such as the 0 used when no unit exists, keeps the
            // current type with the style cleared.
            if (deviceDataUnit!!.mapType == -1) {
                mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
            } else if (deviceDataUnit!!.mapType == 2) {
                mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
            } else if (deviceDataUnit!!.mapType == 3) {
                mMap!!.mapType = GoogleMap.MAP_TYPE_SATELLITE
            } else if (deviceDataUnit!!.mapType == 4) {
                mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
            } else if (deviceDataUnit!!.mapType == 1) {
                // subMapType 1 picks the light style; any other value picks the dark one. For
                // example, mapType 1 with subMapType 2 gives a normal map with the dark style.
                if (deviceDataUnit!!.subMapType == 1) {
                    mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                    mMap!!.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            this,
                            R.raw.map_type_ligth
                        )
                    )
                } else {
                    mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                    mMap!!.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            this,
                            R.raw.map_type_dark
                        )
                    )
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mllShare -> {
                // The message holds the raw eventtype string, the device name, date and time, and
                // a maps query link built as latitude,longitude; e.g. 12.5 and 77.6 give
                // q=12.5,77.6.
                val message = (getString(R.string.sharealarm_this_is_currentlocation_foralarm) + " " +
                        eventData!!.eventtype + " " + getString(R.string.sharealarm_generated_bydevice) + " "
                        + eventData!!.devicename +
                        "\n" + getString(R.string.time) + " " + eventData!!.date + " " + eventData!!.time
                        + "\n" + " URL: " +  " https://maps.google.com/maps?q=" + eventData!!.latitude + "," + eventData!!.longitude)
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                val shareBody = message
                val shareSub = "Sharing Alarm"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                // A chooser is shown so the user picks which app sends the text.
                startActivity(Intent.createChooser(sharingIntent, "Share Alarm"))
            }

            R.id.iv_settings -> {
                // Passes this activity as the OnClickMapOptionDevice listener; the option picked
                // in the dialog comes back through onClickItems, with "alarm" as the type passed
                // in.
                supportFragmentManager.beginTransaction()
                    .add(MapOptionSpecificDevice(this, null,"alarm"), "MapOptionsDialog").commit()
            }

            R.id.mImgClose -> {
                onBackPressed()
            }

            R.id.iv_arrow -> {
                // Set before the checks so that a later onConnected, including one after a
                // permission grant, knows updates are wanted.
                isShowCurrentLocation = true
                val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // With GPS off, only the enable-location dialog is shown, and no client is built.
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                EnableLOcationService.showDialog(this)
                } else {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        showCurrentLocation()
                    } else {
                        // Without the permission the client only connects, and onConnected asks
                        // for it.
                        buildGoogleApiClient()
                    }
                }
            }
        }
    }

    fun showCurrentLocation() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                isShowCurrentLocation = true
                // The client is built before the new callback is assigned. buildGoogleApiClient
                // therefore removes updates for the previous callback, and because connect is
                // asynchronous, onConnected later sees the new one.
                buildGoogleApiClient()
                // Turns on the map's own location dot; the built-in button is hidden on the next
                // line, so the arrow view stays the only control.
                mMap!!.isMyLocationEnabled = true
                //handling myLocationButton
                mMap?.uiSettings?.isMyLocationButtonEnabled = false

                mLocationCallback = object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        super.onLocationResult(locationResult)

                        // Each fix recenters the camera at animateZoom, so the user's last zoom
                        // level is kept instead of being reset to 11.
                        mMap!!.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    locationResult.lastLocation.latitude,
                                    locationResult.lastLocation.longitude
                                ),
                                animateZoom
                            )
                        )
                    }

                }
            }
        } else {
            // Below API 23 no callback is created, so onConnected requests no updates, and only
            // the location dot shows.
            buildGoogleApiClient()
            mMap!!.isMyLocationEnabled = true
        }
    }

    /**
     * Each call builds and connects a new client, after releasing the one before it and its
     * location updates.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        mLocationCallback?.let { mFusedLocationClient?.removeLocationUpdates(it) }
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()

        mGoogleApiClient!!.connect()
    }

    override fun onConnected(p0: Bundle?) {
        if (isShowCurrentLocation) {
            // The request is created on each connect; updates go to mLocationCallback on the
            // calling thread's looper.
            mLocationRequest = LocationRequest()
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
                if (mFusedLocationClient != null)
                    if (mLocationRequest != null)
                        if (mLocationCallback != null && mFusedLocationClient != null)
                            mFusedLocationClient!!.requestLocationUpdates(
                                mLocationRequest!!,
                                this.mLocationCallback!!,
                                Looper.myLooper()
                            )
            } else {
                // Without the permission no updates start here, and the request is left to
                // PermissionHelper.
                PermissionHelper(this).requestPermissionLocation()
            }
        }

    }

    override fun onConnectionSuspended(p0: Int) {

    }

    override fun onDestroy() {
        // Stops updates and the client so no callback keeps animating the map of a destroyed
        // activity.
        mLocationCallback?.let { mFusedLocationClient?.removeLocationUpdates(it) }
        mGoogleApiClient?.disconnect()
        super.onDestroy()
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        mMap = googleMap
        // The map type is applied on each call, including reruns started by onTypeClick through
        // setMap.
        setMapType()

        // A map type change calls this again; the pin and the camera are set only the first time.
        if (marker == null) {
            marker = mMap!!.addMarker(
                MarkerOptions().position(LatLng(eventData!!.latitude, eventData!!.longitude))
                    .title(eventData!!.devicename)
                    .icon(BitmapDescriptorFactory.fromBitmap(createMarker(this)))
            )
            mMap!!.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        eventData!!.latitude,
                        eventData!!.longitude
                    ), animateZoom
                )
            )
        }


        // Records the zoom whenever the camera stops; if the user zooms to 15, later animations
        // use 15.
        mMap!!.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
            override fun onCameraIdle() {
                animateZoom = mMap!!.cameraPosition.zoom
            }
        })
    }

    /**
     * Turns layout_marker into a bitmap: it shows the alarm pin, hides the event text and requests
     * a width of 52 pixels. The context must be an Activity, because the screen size comes from
     * its window manager.
     */
    fun createMarker(context: Context): Bitmap {
        val customMarkerView =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.layout_marker,
                null
            )

        val markerImageView = customMarkerView.findViewById(R.id.user_dp) as ImageView
        markerImageView.setImageResource(R.drawable.svg_pin_alarm)
        val txteventType = customMarkerView.findViewById(R.id.txt_event) as TextView
        txteventType.visibility = View.GONE
        customMarkerView.layoutParams = ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT)

        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The view is measured and laid out against the screen size in pixels; the bitmap then
        // takes the measured width and height.
        customMarkerView.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        customMarkerView.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        customMarkerView.buildDrawingCache()

        val returnedBitmap = Bitmap.createBitmap(
            customMarkerView.measuredWidth, customMarkerView.measuredHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(returnedBitmap)
        // Drawing onto a canvas backed by the ARGB_8888 bitmap keeps transparency around the pin.
        customMarkerView.draw(canvas)
        return returnedBitmap
    }

    override fun onClickItems(pos: Int, type: String, isStatus: Boolean) {
        // Position 0 repeats the arrow button's current-location flow, position 1 opens the map
        // type chooser, and any other position does nothing.
        if (pos == 0) {
            isShowCurrentLocation = true
            val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                EnableLOcationService.showDialog(this)
            } else {
                if (ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    showCurrentLocation()
                } else {
                    buildGoogleApiClient()
                }
            }
        }
        else if (pos == 1) {

            if (deviceDataUnit != null) {
                // The chooser gets the stored type and subtype for preselection; with no unit row
                // it gets 0 and 0.
                MapTypeDevice.showDialog(this, this, deviceDataUnit!!.mapType,deviceDataUnit!!.subMapType)
            } else {
                MapTypeDevice.showDialog(this, this, 0,0)
            }

        }

    }
    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    override fun onTypeClick(position: Int, type: Int,colorTheme:Int) {
        // The type chooser is always closed; ChangeMapTYpeDialog is closed only for a nonzero
        // position.
        MapTypeDevice.hideDialog()
        if (position != 0) {
            ChangeMapTYpeDialog.hideDialog()
        }

        // Saves against eventDeviceId, the last device id read from the event.
        updateMapType(eventDeviceId,type,colorTheme)
        // Reruns onMapReady, so setMapType applies the newly saved values while the existing pin
        // and camera stay.
        setMap()
    }

    /**
     * Writes the type and subtype only when the unit table has rows and a row exists for deviceId;
     * otherwise nothing is saved and deviceDataUnit is unchanged.
     */
    fun updateMapType(deviceId:Int,type:Int,colorTheme:Int){
        db?.let { databse ->
            val deviceUnitList = databse.deviceDao().loadAllDevicesUnitData()
            if (deviceUnitList.size > 0) {
                val unitData = databse.deviceDao().loadDeviceUnitById(deviceId)

                unitData?.let {
                    databse.deviceDao().updateDeviceMapType(deviceId,type)
                    databse.deviceDao().updateDeviceSubType(deviceId,colorTheme)
                    // Reloads the row so deviceDataUnit holds the saved values before setMapType
                    // reads them.
                    deviceDataUnit = databse.deviceDao().loadDeviceUnitById(deviceId)
                }

            }
        }
    }
}
