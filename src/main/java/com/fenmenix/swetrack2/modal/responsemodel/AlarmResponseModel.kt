/*
 * One alarm event with its place; Serializable, so it can go in Intent extras, and isSelected is
 * mutable and starts false.
 */
package com.fenmenix.swetrack2.modal.responsemodel

import java.io.Serializable

data class AlarmResponseModel(
    val id: Int,
    val eventtype: String,
    val devicename: String,
    val deviceid: ArrayList<String>,
    val date: String,
    val time: String,
    val latitude: Double,
    val longitude: Double,
    var isSelected: Boolean = false
) : Serializable
