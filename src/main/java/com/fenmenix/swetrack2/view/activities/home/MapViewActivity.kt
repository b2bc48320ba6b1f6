/*
 * Sets up a screen with a bottom sheet that opens when the user taps a line view and closes with a
 * close icon, keeping those two controls in step with the sheet's state. The sheet's state
 * callback and both click listeners all go through manageViewVisibility, so after the sheet
 * settles expanded or collapsed only one of the two controls is showing. A third text view only
 * shows a short toast.
 */
package com.fenmenix.swetrack2.view.activities.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.fenmenix.swetrack2.R

class MapViewActivity : AppCompatActivity() {

    /**
     * Null until onCreate attaches it to the layout's bottom_sheet view; the click listeners check
     * it before changing state.
     */
    var sheetBehavior: BottomSheetBehavior<LinearLayout>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_view);
        sheetBehavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottom_sheet))
        // With fit-to-contents on, the expanded height is the content's height and there is no
        // separate half-expanded stop.
        sheetBehavior?.isFitToContents = true
        sheetBehavior?.isDraggable = true
        sheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the settled expanded and collapsed states change the controls; dragging,
                // settling, hidden and half-expanded states leave them as they are.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        manageViewVisibility(true)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        manageViewVisibility(false)
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        findViewById<View>(R.id.mViewLine).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Skips setState when the sheet is already expanded, but manageViewVisibility
                // still runs so the controls update at once instead of waiting for the state
                // callback.
                if (sheetBehavior != null && sheetBehavior?.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
                manageViewVisibility(true)
            }
        })

        findViewById<ImageView>(R.id.mImgClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (sheetBehavior != null && sheetBehavior?.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                    sheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
                }
                manageViewVisibility(false)
            }
        })

        findViewById<TextView>(R.id.mTvChoose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Toast.makeText(
                    this@MapViewActivity,
                    getString(R.string.home_mapViewActivity_choosevehicle),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * A true isExpand shows the close icon and hides the line, and false does the reverse; GONE
     * also removes the hidden view from layout so it keeps no space.
     */
    private fun manageViewVisibility(isExpand: Boolean) {
        if (isExpand) {
            findViewById<ImageView>(R.id.mImgClose).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.mViewLine).setVisibility(View.GONE)
        } else {
            findViewById<ImageView>(R.id.mImgClose).setVisibility(View.GONE)
            findViewById<View>(R.id.mViewLine).setVisibility(View.VISIBLE)
        }
    }

}
