/*
 * Filter body: the list of alarm type strings to send.
 */
package com.fenmenix.swetrack2.modal.responsemodel

data class FilterAlarmRequestModel(val types: ArrayList<String>)
