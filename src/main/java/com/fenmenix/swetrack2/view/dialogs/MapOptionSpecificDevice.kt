package com.fenmenix.swetrack2.view.dialogs

import androidx.fragment.app.DialogFragment

class MapOptionSpecificDevice(private val listener: OnClickMapOptionDevice, private val data: Any?, private val type: String) : DialogFragment()
