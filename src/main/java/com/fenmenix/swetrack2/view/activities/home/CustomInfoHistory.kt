package com.fenmenix.swetrack2.view.activities.home

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.fenmenix.swetrack2.R
import com.fenmenix.swetrack2.modal.responsemodel.FetchHistoryResponseModel
import com.fenmenix.swetrack2.utils.CommonMethods
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/** Info window of a history dot: the address, local fix time and speed of the position in its tag. */
class CustomInfoHistory(private val activity: Activity) : GoogleMap.InfoWindowAdapter {
    override fun getInfoWindow(marker: Marker): View? = null

    override fun getInfoContents(marker: Marker): View? {
        val position = marker.tag as FetchHistoryResponseModel
        val view = TextView(activity)
        view.text = "${position.address}\n${activity.getString(R.string.time)} " +
                "${CommonMethods().showTimeZoneTimeDevice(position.fixtime)}\n${position.speed} km/h"
        return view
    }
}
