/*
 * Shows one tracked device's position history on a Google map for a period passed in the launching
 * intent, with distance and time totals in a bottom sheet and an option to export a report.
 * onCreate starts the asynchronous map request, wires the sheet, reads the intent extras and, if
 * the network is up, requests the history for the period shifted to UTC by utcPeriod.
 * responseCallback splits the returned JSON array into coordinates (list) and full records
 * (fetchHistory), shows the totals from the last element, and then calls addPolyline, which pins
 * both ends and draws the route. Speed-coloured dots for each position are added later by
 * showPoints and afterwards only toggled through markersList and isShowPoints. The report button
 * goes through PermissionHelper, and on a grant exportHistory fetches the report, which
 * exportCallback streams into the public Documents folder.
 */
package com.fenmenix.swetrack2.view.activities.location_history

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.controller.webservices.DeviceWebServices
import com.fenmenix.swetrack2.controller.webservices.ResponseCallback
import com.fenmenix.swetrack2.modal.requestmodel.FetchHistoryData
import com.fenmenix.swetrack2.modal.responsemodel.FetchDistanceTime
import com.fenmenix.swetrack2.modal.responsemodel.FetchHistoryResponseModel
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.utils.CommonMethods
import com.fenmenix.swetrack2.utils.LocaliseStrings
import com.fenmenix.swetrack2.utils.PermissionHelper
import com.fenmenix.swetrack2.utils.SharedPrefs
import com.fenmenix.swetrack2.view.activities.home.CustomInfoHistory
import com.fenmenix.swetrack2.view.activities.startup.BaseActivity
import com.fenmenix.swetrack2.view.dialogs.ErrorMessageDialog
import com.fenmenix.swetrack2.view.dialogs.FailedConnection
import com.fenmenix.swetrack2.view.dialogs.ProgressDialog

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own map, click, location and permission listener, so the map callbacks, button
 * clicks and permission results all come back to methods of this activity.
 */
class FetchDeviceHistoryActivity : BaseActivity(), GoogleMap.OnMarkerClickListener,
    LocationListener, GoogleApiClient.ConnectionCallbacks,
    OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener,
    PermissionHelper.OnRequestPermissionsResult {

    /**
     * Set only in onMapReady. addPolyline, showPoints and the marker listener all dereference it
     * with !!.
     */
    var mMap: GoogleMap? = null
    /**
     * Route coordinates in server order, recreated on each successful history response. Entry i
     * matches fetchHistory[i] because both get one entry per position element in the same parse
     * loop.
     */
    var list: ArrayList<LatLng>? = null
    var iv_back: ImageView? = null
    private var mDeviceData: GetPositionArrayData? = null
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * True while the speed dots are visible. The points button flips it, and showPoints sets it as
     * each dot is added.
     */
    var isShowPoints: Boolean = false
    /**
     * Full position records behind the dots. Each record sets its dot's colour and becomes its
     * marker tag, which CustomInfoHistory receives.
     */
    var fetchHistory: ArrayList<FetchHistoryResponseModel> = ArrayList()
    /**
     * Dots created by showPoints. While it is empty, the points button builds the dots; once it
     * has entries, the button only hides or shows them.
     */
    var markersList: ArrayList<Marker> = ArrayList()
    /**
     * Raw TotalTime string from the last JSON element, kept before it is reformatted for display.
     */
    private var mTotalTime: String? = null
    /**
     * Raw TotalDistance string in meters, from the last JSON element.
     */
    private var mTotalDistance: String? = null
    private var mShowPoints: ImageView? = null
    private var mShowLocation: ImageView? = null
    var mTitle: TextView? = null
    var permissionHelper: PermissionHelper? = null
    /**
     * Drives the statistics sheet. It is set in manageSheetBehaivour and read by the header row's
     * click listener.
     */
    var sheetBehavior: BottomSheetBehavior<LinearLayout>? = null

    /**
     * Body of the last report download, handed to writeResponseBodyToDisk.
     */
    private var res: ResponseBody? = null
    /**
     * Target of the most recent report write, reassigned on each export.
     */
    private var file: File? = null


    /**
     * The order matters: getIntData must run before initManageToolbar, which reads
     * mDeviceData!!.name for the title. setMap runs first, so the map request is already pending
     * when the history request goes out.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fetch_device_history)
        permissionHelper = PermissionHelper(this)
        setMap()
        manageSheetBehaivour()
        getIntData()
        initManageToolbar()
    }

    /**
     * The sheet's callback is empty, so its state changes only through dragging or the header tap
     * below.
     */
    private fun manageSheetBehaivour() {
        sheetBehavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottom_sheet_statics))
        sheetBehavior?.isFitToContents = true
        sheetBehavior?.isDraggable = true
        sheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

        })
        // Tapping the header row expands a collapsed sheet. From any other state, including
        // expanded or mid-drag, it collapses the sheet.
        findViewById<RelativeLayout>(R.id.mViewLineStat)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (sheetBehavior?.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
                } else {
                    sheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
                }
            }
        })
    }

    /**
     * The two dates must be in the "yyyy-MM-dd HH:mm:ss" form that utcPeriod parses. Without
     * extras nothing is loaded and mDeviceData stays null, which initManageToolbar then
     * dereferences.
     */
    fun getIntData() {
        val data = intent.extras
        if (data != null) {
            startDate = data.getString("START_DATE")
            endDate = data.getString("END_DATE")
            mDeviceData = data.getSerializable("DEVICE_DATA") as GetPositionArrayData
            // When offline, only the FailedConnection dialog is shown and no history request is
            // made, so the map stays empty.
            if (CommonMethods().isNetworkConnected(this)) {
                fectHistory()
            } else {
                FailedConnection.showDialog(this, "Connection", "Failure Detected")
            }
        }
    }

    /**
     * The title is the localized headline followed by the device name. The back, points, location
     * and report views all route to this activity's onClick.
     */
    private fun initManageToolbar() {
        mTitle = findViewById(R.id.mTvTitle)
        if (mTitle != null) {
            mTitle!!.text =
                "${getString(R.string.history_deviceHistory_headline)} " + mDeviceData!!.name
        }
        iv_back = findViewById(R.id.iv_back)
        mShowPoints = findViewById<ImageView>(R.id.iv_show_points)
        mShowLocation = findViewById<ImageView>(R.id.iv_show_location)
        mShowPoints!!.setOnClickListener(this)
        mShowLocation!!.setOnClickListener(this)

        iv_back?.setOnClickListener(this)
        findViewById<TextView>(R.id.mTvGetReport).setOnClickListener(this)
    }

    /**
     * Dispatches on the clicked view's id. iv_show_location is registered but has no branch, so
     * its clicks do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                runOnUiThread {
                    onBackPressed()
                }
            }
            R.id.iv_show_points -> {
                Log.d("isPointsShow", "prebious")

                // When dots already exist, every marker's visibility is flipped together with
                // isShowPoints, so the dots are not rebuilt. For example, with 10 dots shown, one
                // press hides all 10 and sets isShowPoints to false.
                if (markersList.size > 0) {
                    if (isShowPoints) {
                        for (i in 0 until markersList.size) {
                            markersList[i].isVisible = false
                        }
                        Log.d("isPointsShow", "no")
                        isShowPoints = false
                    } else {
                        for (i in 0 until markersList.size) {
                            markersList[i].isVisible = true
                        }
                        Log.d("isPointsShow", "yes")
                        isShowPoints = true
                    }
                } else {
                    showPoints()
                }
            }
            // The export does not start here. It waits for PermissionHelper to call back
            // onPermissionsGranted or onPermissionsDenied.
            R.id.mTvGetReport -> {
                if (permissionHelper != null) {
                    permissionHelper!!.checkAndRequestStoragePermission(this)
                }
            }
        }
    }

    /**
     * The layout must hold a SupportMapFragment with id map, or the cast throws. The map arrives
     * later in onMapReady.
     */
    fun setMap() {
        val mapFragment = supportFragmentManager.findFragmentById(
            R.id.map
        ) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    /**
     * The listener set on the map in onMapReady takes marker clicks instead of this one.
     */
    override fun onMarkerClick(p0: Marker): Boolean {
        return true
    }

    override fun onLocationChanged(p0: Location?) {
    }

    /**
     * Zooms to level 15 without a target. addPolyline later recentres on the route start at zoom
     * 12.
     */
    override fun onMapReady(googleMap: GoogleMap?) {

        mMap = googleMap
        mMap!!.animateCamera(CameraUpdateFactory.zoomTo(15f))
        // Only dots carry a tag, a FetchHistoryResponseModel set in showPoints. A tapped dot is
        // centred over 1000 ms and opens its info window, while a tap on an untagged start or end
        // pin does nothing. Returning true stops the map's default centre-and-show behaviour in
        // both cases.
        mMap!!.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                val pos = marker.position
                val tag = marker.tag
                if (tag != null) {
                    mMap!!.animateCamera(
                        CameraUpdateFactory.newLatLng(pos),
                        1000,
                        null
                    )
                    marker.showInfoWindow()
                }
                return true
            }
        })
    }

    /**
     * onConnected, onConnectionSuspended, onConnectionFailed and onLocationChanged are empty, so
     * no client or location events change anything here.
     */
    override fun onConnected(p0: Bundle?) {

    }

    override fun onConnectionSuspended(p0: Int) {
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
    }

    /**
     * Renders layout_marker offscreen into a bitmap for BitmapDescriptorFactory. The view is
     * inflated, given the drawable, measured and laid out against the screen size, and then drawn
     * into an ARGB_8888 bitmap of its measured size. context must be an Activity, because it is
     * cast to one to read the display metrics.
     */
    fun createCustomMarker(
        drawable: Int,
        context: Context,
        _name: String
    ): Bitmap {
        val marker_view = (context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.layout_marker,
            null
        )
        val user_dp = marker_view.findViewById(R.id.user_dp) as ImageView
        user_dp.setImageResource(drawable)
        val name = marker_view.findViewById(R.id.mTvTitle) as TextView
        // The label is hidden, so the given name never shows on the pin. addPolyline passes "" in
        // any case.
        name.visibility = View.GONE
        name.text = _name
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        marker_view.layoutParams =
            ViewGroup.LayoutParams(
                52,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        marker_view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        marker_view.layout(
            0,
            0,
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )
        marker_view.buildDrawingCache()
        val measuredBitmap = Bitmap.createBitmap(
            marker_view.measuredWidth,
            marker_view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas =
            Canvas(measuredBitmap)
        marker_view.draw(canvas)
        return measuredBitmap
    }

    /**
     * Renders the dot for one position as a bitmap, in the same way as createCustomMarker. SRC_IN
     * tints only the opaque pixels of the white circle: speed 0 gives a red_color_ff2d55 dot for a
     * stop, and any other value, such as 35, gives a colorPrimary dot.
     */
    fun createDotMarker(
        context: Context,
        speed: Int
    ): Bitmap {

        val marker_view = (context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.layout_marker_blue_dot,
            null
        )

        val statusImage = marker_view.findViewById(R.id.mImgStatus) as ImageView
        if (speed == 0) {
            statusImage.setImageResource(R.drawable.svg_circle_white)
            statusImage.setColorFilter(
                ContextCompat.getColor(context, R.color.red_color_ff2d55),
                android.graphics.PorterDuff.Mode.SRC_IN
            );
        } else {
            statusImage.setImageResource(R.drawable.svg_circle_white)
            statusImage.setColorFilter(
                ContextCompat.getColor(context, R.color.colorPrimary),
                android.graphics.PorterDuff.Mode.SRC_IN
            );
        }

        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)


        marker_view.layoutParams =
            ViewGroup.LayoutParams(
                52,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        marker_view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        marker_view.layout(
            0,
            0,
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )
        marker_view.buildDrawingCache()
        val measuredBitmap = Bitmap.createBitmap(
            marker_view.measuredWidth,
            marker_view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas =
            Canvas(measuredBitmap)
        marker_view.draw(canvas)
        return measuredBitmap
    }

    fun addPolyline() {

        // The end pin goes at the last position and the start arrow at the first. An empty list
        // throws here, and the caller's catch reports that there are no positions.
        mMap!!.addMarker(
            MarkerOptions().position(
                LatLng(
                    list!![list!!.size - 1].latitude,
                    list!![list!!.size - 1].longitude
                )
            )
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        createCustomMarker(
                            R.drawable.svg_pin_local_history,
                            this,
                            ""
                        )
                    )
                )
        )


        mMap!!.addMarker(
            MarkerOptions().position(
                LatLng(
                    list!![0].latitude,
                    list!![0].longitude
                )
            )
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        createCustomMarker(
                            R.drawable.svg_pin_arrow_up,
                            this,
                            ""
                        )
                    )
                )
        )
        // Frames the start of the route at zoom 12, replacing the level 15 set in onMapReady.
        mMap!!.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    list!![0].latitude,
                    list!![0].longitude
                ), 12.0f
            )
        )
        // Closes the dialog opened by fectHistory once the pins are placed, before the route line
        // is drawn.
        ProgressDialog.hideDialog()
        // The thread only posts the drawing back to the UI thread, so the line appears after the
        // current UI work finishes. The line is 10 px wide and black, and it joins every position
        // in list order.
        val t = Thread {
            Looper.prepare()
            this@FetchDeviceHistoryActivity.runOnUiThread {
                val polyOptions =
                    PolylineOptions()

                mMap!!.addPolyline(
                    polyOptions.addAll(list!!)
                        .width(10f)
                        .color(Color.BLACK).visible(true)
                )
            }


        }
        t.start()
    }

    fun showPoints() {
        // At least two positions are needed, because dots are drawn from the second position
        // onward. Before history has loaded, list is null.
        if ((list?.size ?: 0) > 1) {
            // The UI task for the last dot closes this dialog. With 5 positions, dots go on
            // indices 1 to 4, the loop runs for i 0 to 3, and the dialog closes when i reaches 3,
            // which is size - 2.
            ProgressDialog.showDialog(this)
            val t = Thread {
                // This loop runs off the main thread, and each map change is posted to the UI
                // thread. Index 0 gets no dot because addPolyline already pinned it. The dot at
                // list[i + 1] takes its colour and tag from fetchHistory[i + 1].
                for (i in 0 until list!!.size) {
                    if (i < list!!.size - 1) {
                        Log.d("showPoints", "method")
                        // The marker bitmap is built on the background thread. Only adding the
                        // marker to the map is posted to the UI thread.
                        val markerOption = MarkerOptions()
                            .position(
                                LatLng(
                                    list!![i + 1].latitude,
                                    list!![i + 1].longitude
                                )
                            )
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    this.createDotMarker(
                                        this@FetchDeviceHistoryActivity,
                                        fetchHistory[i + 1].speed
                                    )
                                )
                            )


                        this@FetchDeviceHistoryActivity.runOnUiThread {
                            // The CustomInfoHistory adapter is set again for every dot. It renders
                            // the info window from each marker's FetchHistoryResponseModel tag.
                            mMap!!.setInfoWindowAdapter(
                                CustomInfoHistory(
                                    this@FetchDeviceHistoryActivity
                                )
                            )
                            val tmpMarker = mMap!!.addMarker(markerOption)
                            tmpMarker.tag = fetchHistory[i + 1]
                            markersList.add(tmpMarker)
                            tmpMarker.isVisible = true
                            isShowPoints = true
                            if (i == (list!!.size - 2)) {
                                ProgressDialog.hideDialog()
                            }
                        }
                    }
                }
            }
            t.start()

        } else {
            // Reached when list is null or holds fewer than two positions.
            ErrorMessageDialog.showDialog(
                this,
                getString(R.string.no_position)
            )
        }
    }

    /**
     * Opens the progress dialog, which is closed by addPolyline on success or by any failure path
     * of responseCallback.
     */
    private fun fectHistory() {
        ProgressDialog.showDialog(this)
        DeviceWebServices.fetchHistory(this, SharedPrefs.getString("ACCESS_TOKEN"), utcPeriod(), responseCallback)
    }

    /** The picked period shifted to UTC, as the history and the report requests send it. */
    private fun utcPeriod(): FetchHistoryData {
        // This pattern both reads the picked dates and writes the shifted ones, so the server gets
        // the same format. Parsing uses the device's default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val firstDate = sdf.parse(startDate)
        val secondDate = sdf.parse(endDate)
        val calendarStart = Calendar.getInstance()
        val calendarEnd = Calendar.getInstance()
        calendarStart.time = firstDate
        calendarEnd.time = secondDate

        // "Z" yields the start date's offset as "+HHMM" or "-HHMM", and that one offset is applied
        // to both dates. At "+0200", 10:00:00 becomes 08:00:00. At "-0500", it becomes 15:00:00.
        // At "+0530", it becomes 04:30:00.
        val simpleDateformat = SimpleDateFormat("Z")
        val gmtOffset =
            simpleDateformat.format(calendarStart.time)

        // Shift the local times to UTC by the hours and minutes of the offset ("+HHMM" / "-HHMM")
        if (gmtOffset != "+0000") {
            // Characters 3 to 5 of the offset are its minutes and characters 1 to 3 its hours. The
            // hour field and the minute field are each moved by the offset in the same direction.
            val minutes = gmtOffset.substring(3, 5).toInt()
            if (gmtOffset.contains("+")) {
                val value = gmtOffset.substring(1, 3)
                calendarStart.add(Calendar.HOUR, -value.toInt())
                calendarEnd.add(Calendar.HOUR, -value.toInt())
                calendarStart.add(Calendar.MINUTE, -minutes)
                calendarEnd.add(Calendar.MINUTE, -minutes)
                Log.d("GMT+", value)
            } else if (gmtOffset.contains("-")) {
                val value = gmtOffset.substring(1, 3)
                calendarStart.add(Calendar.HOUR, value.toInt())
                calendarEnd.add(Calendar.HOUR, value.toInt())
                calendarStart.add(Calendar.MINUTE, minutes)
                calendarEnd.add(Calendar.MINUTE, minutes)
                Log.d("GMT-", value)
            }
        }

        val newStart =
            sdf.format(calendarStart.time)
        val newEnd =
            sdf.format(calendarEnd.time)

        Log.d("newStart", newStart)
        Log.d("newEnd", newEnd)
        // mDeviceData must already be set from the intent, because its id selects the device.
        return FetchHistoryData(mDeviceData!!.id, newStart, newEnd)
    }

    /**
     * Writes the report body to report_<current date>.xlsx in the public Documents folder, and an
     * existing file of that name is overwritten. The body is copied in 15000-byte chunks until
     * read returns -1. The method returns true after the flush and false on any IOException, and
     * the inner finally closes both streams.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody): Boolean {
        try {
            var date = CommonMethods().getcurrentDate()
            val reportName = "report_$date"
            file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "$reportName.xlsx"
            )// Document Directory

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                val fileReader = ByteArray(15000)

                // This value is used only in the progress log. OkHttp reports -1 here when the
                // length is unknown.
                val fileSize = body.contentLength()
                var fileSizeDownloaded: Long = 0

                inputStream = body.byteStream()
                outputStream = FileOutputStream(file)
                while (true) {
                    val read = inputStream.read(fileReader)
                    if (read == -1) {
                        break
                    }

                    outputStream.write(fileReader, 0, read)
                    fileSizeDownloaded += read.toLong()
                    Log.d(
                        "download",
                        "file download: $fileSizeDownloaded of $fileSize"
                    )
                }
                outputStream.flush()
                return true
            } catch (e: IOException) {
                return false
            } finally {
                if (inputStream != null) {
                    inputStream.close()
                }
                if (outputStream != null) {
                    outputStream.close()
                }
            }
        } catch (e: IOException) {
            Log.d("data", e.toString())
            return false
        }
    }

    /**
     * Sends the same UTC-shifted period and device as the history request, so the report covers
     * the route that is shown.
     */
    private fun exportHistory() {
        ProgressDialog.showDialog(this)
        DeviceWebServices.exportHistory(this, SharedPrefs.getString("ACCESS_TOKEN"), utcPeriod(), exportCallback)
    }

    /**
     * Expects a JSON array string: every element but the last is a position, and the last holds
     * TotalDistance and TotalTime. Any parse error ends in the catch, so no route is drawn.
     */
    val responseCallback = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            try {
                list = ArrayList<LatLng>()
                val jsonArray = JSONArray(response as String)

                // With 4 elements, indices 0 to 2 become positions and index 3 supplies the
                // totals.
                for (i in 0 until jsonArray.length()) {

                    val jsonObj = jsonArray.get(i) as JSONObject
                    if (i == (jsonArray.length() - 1)) {
                        val totalDistance = jsonObj.getString("TotalDistance")
                        val totalTime = jsonObj.getString("TotalTime")
                        var obj = FetchDistanceTime(totalDistance, totalTime)
                        mTotalDistance = obj.totalDistance
                        mTotalTime = obj.totalTime

                        // TotalDistance is in meters. For example, "1500" gives 1.5 km, which
                        // "%.2f" shows as "1.50 kilometer". A non-numeric value throws and ends
                        // the parse in the catch.
                        val totalDistancesInMeters = mTotalDistance?.toFloat()
                        var totalDistIninKM: Float? = null
                        if (totalDistancesInMeters != null) {
                            totalDistIninKM = totalDistancesInMeters.div(1000)
                        }
                        val kilometers = String.format("%.2f", totalDistIninKM)


                        findViewById<TextView>(R.id.mTvDistance)?.setText("$kilometers kilometer")
                        // TotalTime is expected as "Days: D Hours: H Minutes: M Seconds: S". For
                        // example, "Days: 1 Hours: 2 Minutes: 3 Seconds: 4" becomes "1d, 2h, 3m,
                        // 4", and cutting at the first "m" gives "1d, 2h, 3m", so seconds are
                        // dropped. Without "Days: ", result[1] throws, the catch ends the
                        // parse and addPolyline is not reached.
                        var result = mTotalTime!!.split("Days: ")
                        var getTimeDiff = result[1]
                            .replace(" Hours:", "d,")
                            .replace(" Minutes:", "h,")
                            .replace(" Seconds:", "m,")
                            .split("m")[0] + "m"
                        findViewById<TextView>(R.id.mTvTotalTime).setText(getTimeDiff)
                    } else {
                        // Each record is kept whole for its dot's colour (speed) and its info
                        // window. A missing or mistyped field throws and ends the parse.
                        var positionsData = FetchHistoryResponseModel(
                            jsonObj.getInt("id"),
                            jsonObj.getString("name"),
                            jsonObj.getString("address"),
                            jsonObj.getInt("altitude"),
                            jsonObj.getInt("course"),
                            jsonObj.getDouble("latitude"),
                            jsonObj.getDouble("longitude"),
                            jsonObj.getInt("speed"),
                            jsonObj.getString("fixtime")
                        )
                        list!!.add(
                            LatLng(
                                jsonObj.getDouble("latitude"),
                                jsonObj.getDouble("longitude")
                            )
                        )
                        fetchHistory.add(positionsData)
                    }
                }
                // Runs only after the whole array has parsed. With no position elements list is
                // empty, and addPolyline's failure lands in the catch.
                addPolyline()
            } catch (e: Exception) {
                ProgressDialog.hideDialog()
                ErrorMessageDialog.showDialog(this@FetchDeviceHistoryActivity,
                    getString(if (list.isNullOrEmpty()) R.string.no_position else R.string.something_went_wrong))
            }
        }

        // A transport failure only closes the dialog, so the user sees no message.
        override fun onFailure(throwable: Throwable) {
            ProgressDialog.hideDialog()
        }

        // The server's error text is passed through LocaliseStrings before it is shown.
        override fun onError(error: String) {
            ProgressDialog.hideDialog()
            ErrorMessageDialog.showDialog(
                this@FetchDeviceHistoryActivity,
                this@FetchDeviceHistoryActivity.LocaliseStrings(error)
            )
        }
    }

    /**
     * The response must be an okhttp ResponseBody, or the cast throws. The dialog closes before
     * the file is written, and a toast then reports whether the write succeeded.
     */
    val exportCallback = object : ResponseCallback {
        override fun onSuccess(response: Any) {
            ProgressDialog.hideDialog()
            res = response as ResponseBody

            if (writeResponseBodyToDisk(res!!)) {
                Toast.makeText(this@FetchDeviceHistoryActivity, "downloaded", Toast.LENGTH_LONG)
                    .show()
            } else {
                Toast.makeText(
                    this@FetchDeviceHistoryActivity,
                    "downloaded not ",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        override fun onFailure(throwable: Throwable) {
            ProgressDialog.hideDialog()
        }

        // Unlike the history callback, this shows the server's error text without localizing it.
        override fun onError(error: String) {
            ProgressDialog.hideDialog()
            ErrorMessageDialog.showDialog(this@FetchDeviceHistoryActivity, error)
        }
    }

    /**
     * PermissionHelper calls this once storage access is available, and only then does the report
     * request start.
     */
    override fun onPermissionsGranted() {
        exportHistory()
    }

    override fun onPermissionsDenied() {
        ErrorMessageDialog.showDialog(this, "Please allow permission to download")
    }

    /**
     * Forwards the system result to PermissionHelper, which in turn calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (permissionHelper != null) {
            permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
