package com.fenmenix.swetrack2.modal.responsemodel

/** [coordinates] holds [latitude, longitude] pairs of the fence's area. */
data class GetGeofences(val id: Int, var name: String, val coordinates: ArrayList<ArrayList<Double>>)
