/*
 * Body naming one device by its Int id for the device endpoints.
 */
package com.fenmenix.swetrack2.modal.requestmodel

data class DeviceIdRequestModel(val deviceId: Int)
