package com.fenmenix.swetrack2.modal.requestmodel

/** Renames a geofence, or with no [name] removes it. */
data class GeofenceRequestModel(val id: Int, val name: String? = null)
