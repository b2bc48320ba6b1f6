package com.fenmenix.swetrack2.view.fragments.local_historys

import androidx.fragment.app.Fragment

class LocalHistoryFragment : Fragment()
