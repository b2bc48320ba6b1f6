/*
 * Edit body; Gson leaves externalVoltage out of the JSON when it is null.
 */
package com.fenmenix.swetrack2.modal.requestmodel

data class EditDeviceRequestModel(val deviceId: Int, val name: String, val speedLimit: Int, val externalVoltage: String?)
