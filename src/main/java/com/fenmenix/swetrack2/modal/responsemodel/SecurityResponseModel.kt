/*
 * One entry of date, ip and device, all strings.
 */
package com.fenmenix.swetrack2.modal.responsemodel

data class SecurityResponseModel(val date: String, val ip: String, val device: String)
