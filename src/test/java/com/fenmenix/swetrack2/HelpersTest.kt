/*
 * Checks three helpers in one plain Robolectric test that uses no server. LocaliseStrings maps a
 * server phrase to a localised string and returns unknown text unchanged. StringDateComparator
 * orders positions by their lastupdate string. OnSwipeTouchListener takes a long rightward drag
 * but not a short one.
 */
package com.fenmenix.swetrack2

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.utils.LocaliseStrings
import com.fenmenix.swetrack2.utils.StringDateComparator
import com.fenmenix.swetrack2.view.activities.home.OnSwipeTouchListener
import com.fenmenix.swetrack2.view.activities.startup.LoginSignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @Test
    fun helpersDoWhatTheirCodeSays() {
        val activity = Robolectric.buildActivity(LoginSignUpActivity::class.java).setup().get()
        // The input carries text after the phrase and still maps to no_position.
        assertEquals(activity.getString(R.string.no_position), activity.LocaliseStrings("no positions under this period x"))
        assertEquals("unknown text", activity.LocaliseStrings("unknown text"))

        // A GetPositionArrayData with filler values; copy changes only lastupdate, so the sort
        // depends on that field alone.
        val base = GetPositionArrayData(1, "a", "", "", "", "", "", "", 0.0, 0.0, 0, "", null, null, null, "", 0,
            true, false, false, "", true, false, false, null)
        val sorted = listOf("2024-05-11 09:00:00.500", "2024-05-10 23:00:00", "", "2024-05-11 08:59:59")
            .map { base.copy(lastupdate = it) }.sortedWith(StringDateComparator())
        // The empty string sorts first, then by date and time: 2024-05-10 23:00 comes before
        // 2024-05-11 08:59:59, which comes before 09:00:00.500 with its milliseconds.
        assertEquals(listOf("", "2024-05-10 23:00:00", "2024-05-11 08:59:59", "2024-05-11 09:00:00.500"), sorted.map { it.lastupdate })

        val swipe = OnSwipeTouchListener(activity)
        // Both drags take 100 ms; 300 px is taken as a fling and 60 px is not.
        assertTrue(drag(swipe, View(activity), 300f))
        assertFalse(drag(swipe, View(activity), 60f))
    }

    /** A finger moving [dx] pixels to the right in 100 ms; returns whether the listener took the fling. */
    private fun drag(listener: OnSwipeTouchListener, view: View, dx: Float): Boolean {
        // All three events share t as their down time, moving halfway at 50 ms and ending at 100
        // ms. Only the result for the up event is returned.
        val t = SystemClock.uptimeMillis()
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        listener.onTouch(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10f + dx / 2, 12f, 0))
        return listener.onTouch(view, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10f + dx, 14f, 0))
    }
}
