/*
 * Extended device details; only lastupdate, ignition, charge, paymentmethod and validdate are
 * nullable, so those are the fields a reader must check for null. Power values arrive as strings,
 * speed and speedLimit as Int.
 */
package com.fenmenix.swetrack2.modal.responsemodel

data class ExtendDeviceData(
    val id: Int,
    val name: String,
    val uniqueid: String,
    val description: String,
    val attributes: String,
    val category: String,
    val lastupdate: String?,
    val latitude: Double,
    val longitude: Double,
    val speed: Int,
    val positionsattributes: String,
    val model: String,
    val currentpowersavingmode: String,
    val newpowersavingmode: String,
    val status: String,
    val speedLimit: Int,
    val battery: String,
    val ignition: Boolean?,
    val charge: Boolean?,
    val neverconnect: String,
    val paymentmethod: String?,
    val validdate: String?,
    val externalpowerpercent: String,
    val externalpowervolt: String
)
