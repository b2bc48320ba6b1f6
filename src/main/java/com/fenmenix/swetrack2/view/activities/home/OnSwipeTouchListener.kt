/*
 * Turns touch events on a view into swipe-direction calls by passing them to a GestureDetector
 * whose listener sorts flings by direction. The larger axis decides between horizontal and
 * vertical, and a fling counts only when both its distance in pixels and its speed in pixels per
 * second exceed 100. The four onSwipe methods are what each direction calls.
 */
package com.fenmenix.swetrack2.view.activities.home

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class OnSwipeTouchListener(context : Context): View.OnTouchListener{

    private val gestureDetector: GestureDetector

    init {
        gestureDetector =  GestureDetector(context,GestureListener())
    }
    companion object {
        private val SWIPE_THRESHOLD = 100;
        private val SWIPE_VELOCITY_THRESHOLD = 100;
    }

    override fun onTouch(p0: View?, event: MotionEvent?): Boolean {
        // Returns the detector's result, so the view treats the event as consumed whenever the
        // detector handles it, including every ACTION_DOWN, because onDown returns true.
        return gestureDetector.onTouchEvent(event)
    }

    fun onSwipeRight() {

    }

    fun onSwipeLeft() {

    }

    fun onSwipeTop() {

    }

    fun onSwipeBottom() {

    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returning true on down lets the detector receive the later events that make up a fling.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            var result = false
            try {
                var diffY = e2.y - e1.y;
                var diffX = e2.x - e1.x;
                // Equal distances go to the vertical branch. For example, diffX 150 and diffY -40
                // at velocityX 300 is a right swipe, while diffX 90 and diffY 20 takes the
                // horizontal branch, fails its distance threshold and returns false.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(
                            velocityX
                        ) > SWIPE_VELOCITY_THRESHOLD
                    ) {
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                        result = true
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(
                        velocityY
                    ) > SWIPE_VELOCITY_THRESHOLD
                ) {
                    if (diffY > 0) {
                        onSwipeBottom()
                    } else {
                        onSwipeTop()
                    }
                    result = true
                }

            } catch (exception: Exception) {

                exception.printStackTrace()
            }
            return result
        }
    }

}
