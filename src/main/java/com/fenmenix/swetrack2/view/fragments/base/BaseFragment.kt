/*
 * Gives each subclass a view inflated from the layout id it supplies, without attaching it to the
 * container, so a subclass only names a layout and sets up its views in onViewCreated.
 */
package com.fenmenix.swetrack2.view.fragments.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Inflates the layout that the subclass names. */
abstract class BaseFragment : Fragment() {

    abstract val layoutID: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutID, container, false)
}
