package com.fenmenix.swetrack2.modal.responsemodel

/** Each element of [list] is a [type, activate] pair. */
data class NotificationRequestModel(val list: ArrayList<Any>)
