package com.fenmenix.swetrack2.view.fragments

import androidx.fragment.app.Fragment

class AccountSettingsFragment : Fragment()
