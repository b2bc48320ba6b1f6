/*
 * Tests the local history period picker. The pick extension is the shared step, and
 * FetchDeviceHistoryActivityTest uses it too. The test picks a start date and time and an end
 * time, checks the shown fields, then taps show history. It reads the start and end times and the
 * device from the extras of the intent it started.
 */
package com.fenmenix.swetrack2

import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import com.fenmenix.swetrack2.view.activities.MainActivity2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.util.Date

/** Taps [field] of the local history and picks, in LocationHistoryDateFragment, [date] (y, m, d) if given and the time. */
fun MainActivity2.pick(field: Int, hour: Int, minute: Int, vararg date: Int) {
    findViewById<View>(field).performClick()
    ShadowLooper.idleMainLooper()
    if (date.isNotEmpty()) {
        // DatePicker months are zero-based, so a month of 5 is set as 4, which is May.
        findViewById<DatePicker>(R.id.mDatePicker).updateDate(date[0], date[1] - 1, date[2])
        // When a date is given, mBtnConfirm is pressed once for the date and again after the time
        // is set.
        findViewById<View>(R.id.mBtnConfirm).performClick()
    }
    findViewById<TimePicker>(R.id.mTimerPicker).hour = hour
    findViewById<TimePicker>(R.id.mTimerPicker).minute = minute
    findViewById<View>(R.id.mBtnConfirm).performClick()
    ShadowLooper.idleMainLooper()
}

class LocalHistoryFragmentTest : ServerTest() {

    @Test
    fun pickedPeriodOpensTheHistory() {
        val main = openDeviceOptions(0)
        main.findViewById<View>(R.id.mllLocalHistory).performClick()
        ShadowLooper.idleMainLooper()
        main.pick(R.id.mTvStartDate, 8, 5, 2024, 5, 10)
        // No date is given for the end, so only its time changes.
        main.pick(R.id.mTvEndTime, 23, 0)
        assertEquals("2024-05-10", main.findViewById<TextView>(R.id.mTvStartDate).text.toString())
        assertEquals("08:05:00", main.findViewById<TextView>(R.id.mTvStartTime).text.toString())

        main.findViewById<View>(R.id.mBtnShowHistory).performClick()
        val history = shadowOf(main).nextStartedActivity
        assertEquals("2024-05-10 08:05:00", history.getStringExtra("START_DATE"))
        // The end date was not picked, so it is today's date with the picked 23:00.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()) + " 23:00:00", history.getStringExtra("END_DATE"))
        // DEVICE_DATA is passed as a Serializable GetPositionArrayData; index 0 of device options
        // is the device named Car.
        assertEquals("Car", (history.getSerializableExtra("DEVICE_DATA") as GetPositionArrayData).name)
    }
}
