/*
 * One recorded position of a history range; CustomInfoHistory reads fixtime as UTC through
 * CommonMethods.showTimeZoneTimeDevice.
 */
package com.fenmenix.swetrack2.modal.responsemodel

data class FetchHistoryResponseModel(
    val id: Int,
    val name: String,
    val address: String,
    val altitude: Int,
    val course: Int,
    val latitude: Double,
    val longitude: Double,
    val speed: Int,
    val fixtime: String
)
