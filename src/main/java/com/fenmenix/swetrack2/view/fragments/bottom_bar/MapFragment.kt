package com.fenmenix.swetrack2.view.fragments.bottom_bar

import androidx.fragment.app.Fragment

class MapFragment : Fragment()
