package com.fenmenix.swetrack2.modal.requestmodel

/** Body of the power switch (cut/uncut) and of the power saving mode (aggressive/standard/off). */
data class PowerSwitchMode(val deviceIds: ArrayList<Int>, val mode: String)
