package com.fenmenix.swetrack2.modal.responsemodel

/** [type] is the label shown in the filter list. */
data class AlarmTypes(val type: String, var isSelected: Boolean, val eventtype: String)
