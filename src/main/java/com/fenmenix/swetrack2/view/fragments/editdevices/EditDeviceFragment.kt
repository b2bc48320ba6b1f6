package com.fenmenix.swetrack2.view.fragments.editdevices

import androidx.fragment.app.Fragment

class EditDeviceFragment : Fragment()
