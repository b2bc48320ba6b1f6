package com.fenmenix.swetrack2.modal.requestmodel

/** [start] and [end] are "yyyy-MM-dd HH:mm:ss". */
data class FetchHistoryData(val deviceId: Int, val start: String, val end: String)
