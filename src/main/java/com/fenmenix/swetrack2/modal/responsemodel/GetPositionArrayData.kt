/*
 * A device with its last position; Serializable so MyMotorCycleActivity can read it from the
 * VIEW_MORE_INFO extra. Unlike ExtendDeviceData, ignition and charge are non-null here, and all
 * flags are val, so they change only through copy.
 */
package com.fenmenix.swetrack2.modal.responsemodel

import java.io.Serializable

data class GetPositionArrayData(
    val id: Int,
    val name: String,
    val uniqueid: String,
    val description: String,
    val attributes: String,
    val positiontime: String,
    val category: String,
    val lastupdate: String?,
    val latitude: Double,
    val longitude: Double,
    val speed: Int,
    val positionsattributes: String,
    val model: String?,
    val currentpowersavingmode: String?,
    val newpowersavingmode: String?,
    val status: String,
    val speedLimit: Int,
    val isPostioned: Boolean,
    val ignition: Boolean,
    val charge: Boolean,
    val neverconnect: String,
    val isActive: Boolean,
    val isSelected: Boolean,
    val isExpanded: Boolean,
    val currentpowerswich: String?
) : Serializable
