/*
 * Checks the bottom sheet of MapViewActivity without a server. Tapping the handle expands the
 * sheet and shows the close icon, and tapping close collapses it and hides the icon. Tapping
 * choose shows the choose-vehicle toast.
 */
package com.fenmenix.swetrack2

import android.view.View
import com.fenmenix.swetrack2.view.activities.home.MapViewActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MapViewActivityTest {

    @Test
    fun handleExpandsSheetCloseCollapsesItChooseToasts() {
        val activity = Robolectric.buildActivity(MapViewActivity::class.java).setup().get()
        val close = activity.findViewById<View>(R.id.mImgClose)
        // Idling after each click lets the sheet's state change settle before state and visibility
        // are read.
        activity.findViewById<View>(R.id.mViewLine).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.sheetBehavior!!.state)
        assertEquals(View.VISIBLE, close.visibility)

        close.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.sheetBehavior!!.state)
        assertEquals(View.GONE, close.visibility)

        activity.findViewById<View>(R.id.mTvChoose).performClick()
        // Compared with the app's string resource, so the toast text follows the device language.
        assertEquals(activity.getString(R.string.home_mapViewActivity_choosevehicle), ShadowToast.getTextOfLatestToast())
    }
}
