/*
 * Lets the user pick a date and a 24-hour time for one end of a location-history period, then
 * sends the choice back in a local broadcast with the action "LOCATION_PERIOD". onCreateView reads
 * the "LOCATION_PERIOD" argument before binding views, because setInitViews uses it to choose
 * whether the date picker or the timer panel shows first. On confirm, setTheDate and setTime fill
 * mSelectedDate and mSelectedTime from the pickers. sendDateData then broadcasts them with a type
 * tag, and the fragment pops itself off the back stack. Date types need two confirms: the first
 * switches to the timer and the second sends.
 */
package com.fenmenix.swetrack2.view.fragments.local_historys

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fenmenix.swetrack2.R
import java.util.Calendar

class LocationHistoryDateFragment:Fragment(),View.OnClickListener{
    private var mTvOpenCalendar:TextView?=null
    private var mTvPosition:TextView?=null
    private var mBtnConfirm:TextView?=null
    private var mCalendarView:CalendarView?=null
    private var mTimerPicker:TimePicker?=null
    private var mImgCross:ImageView?=null
    private var mllTimer:LinearLayout?=null
    private var mImgBack:ImageView?=null
    private var mDatePicker:DatePicker?=null
    /**
     * Set once from the arguments and then dereferenced with !!, so this value decides both the
     * first screen and the tag that confirm sends.
     */
    private var mLocationPeriod:String?=null
    private var mSelectedDate:String?=null
    private var date:Long?=null
    private var mSelectedTime:String?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflaterView=inflater.inflate(R.layout.fragment_l_ocation_history_date,container,false)
        getArgumentsData()
        setInitViews(inflaterView)
        return inflaterView
    }

    fun getArgumentsData(){
        // arguments!! throws if the fragment has no arguments bundle. A missing key leaves null
        // here, which then fails the !! checks in setInitViews.
        mLocationPeriod=arguments!!.getString("LOCATION_PERIOD")
    }
    /**
     * Builds an intent with action "LOCATION_PERIOD" and three string extras: DATE_TYPE, DATE_DATA
     * and TIME_DATA. Only receivers registered with LocalBroadcastManager for that action get it,
     * and activity!! requires the fragment to be attached.
     */
    private fun sendDateData(callFrom:String,selectedDate:String,time:String){
        val intent=Intent("LOCATION_PERIOD")
        intent.putExtra("DATE_TYPE",callFrom)
        intent.putExtra("DATE_DATA",selectedDate)
        intent.putExtra("TIME_DATA",time)
        LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
    }

    fun setInitViews(itemView:View){
        mTvOpenCalendar=itemView.findViewById(R.id.mTvOpenCalendar)
        mTvPosition=itemView.findViewById(R.id.mTvPosition)
        mBtnConfirm=itemView.findViewById(R.id.mBtnConfirm)
        mCalendarView=itemView.findViewById(R.id.mCalendarView)
        mTimerPicker=itemView.findViewById(R.id.mTimerPicker)
        mImgCross=itemView.findViewById(R.id.mImgCross)
        mllTimer=itemView.findViewById(R.id.mllTimer)
        mImgBack=itemView.findViewById(R.id.mImgBack)
        mDatePicker=itemView.findViewById(R.id.mDatePicker)
        // Matching uses contains, so any period string containing START_DATE or END_DATE opens on
        // the date picker, set to today and capped at it. Every other value opens on the timer.
        if (mLocationPeriod!!.contains("START_DATE") || mLocationPeriod!!.contains("END_DATE")){
            val today=Calendar.getInstance()
            val currentYear=today.get(Calendar.YEAR)
            val currentMonth=today.get(Calendar.MONTH)
            val currentDay=today.get(Calendar.DAY_OF_MONTH)
            mDatePicker!!.updateDate(currentYear,currentMonth,currentDay)
            mDatePicker!!.maxDate = today.timeInMillis
            date=today.timeInMillis
            mDatePicker!!.visibility=View.VISIBLE
            mllTimer!!.visibility=View.GONE
        }else{
            showTimer()
        }
        mBtnConfirm!!.setOnClickListener(this)
        mTvOpenCalendar!!.setOnClickListener(this)
        mImgCross!!.setOnClickListener(this)
        mImgBack?.setOnClickListener(this)
    }
    fun showTimer(){
        mDatePicker!!.visibility=View.GONE
        mllTimer!!.visibility=View.VISIBLE
        // The 24-hour view keeps currentHour in 0 to 23, which is the range setTime formats.
        mTimerPicker!!.setIs24HourView(true)
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mBtnConfirm->{
                // The tags are checked in a fixed order, so a period string containing both
                // START_DATE and END_DATE takes this first branch.
                if (mLocationPeriod!!.contains("START_DATE")){
                    // While the date picker is showing, the first press only switches to the
                    // timer. The hidden picker keeps its value, and setTheDate reads it on the
                    // second press.
                    if (mllTimer!!.visibility==View.VISIBLE){
                        setTime()
                        setTheDate()
                        // setTime runs before setTheDate here and after it elsewhere. The order
                        // does not change the result, because each one writes only its own field.
                        sendDateData("START_DATE",mSelectedDate!!,mSelectedTime!!)
                        requireActivity().supportFragmentManager.popBackStack()
                    }else{
                        showTimer()
                    }
                }else if(mLocationPeriod!!.contains("START_TIME")){
                    setTheDate()
                    setTime()
                    sendDateData("START_TIME",mSelectedDate!!,mSelectedTime!!)
                    requireActivity().supportFragmentManager.popBackStack()
                }else if(mLocationPeriod!!.contains("END_DATE")){
                    if (mllTimer!!.visibility==View.VISIBLE){
                        setTheDate()
                        setTime()
                        sendDateData("END_DATE",mSelectedDate!!,mSelectedTime!!)
                        requireActivity().supportFragmentManager.popBackStack()
                    }else{
                        showTimer()
                    }
                }else if(mLocationPeriod!!.contains("END_TIME")){
                    setTheDate()
                    setTime()
                    sendDateData("END_TIME",mSelectedDate!!,mSelectedTime!!)
                    requireActivity().supportFragmentManager.popBackStack()
                }
            }
            // This brings the date picker back. For date types, the next confirm goes through
            // showTimer again before anything is sent.
            R.id.mTvOpenCalendar->{
                mDatePicker!!.visibility=View.VISIBLE
                mllTimer!!.visibility=View.GONE
            }
            R.id.mImgBack->{
                requireActivity().supportFragmentManager.popBackStack()
            }
            R.id.mImgCross->{
                requireActivity().supportFragmentManager.popBackStack()
            }
        }
    }

    /**
     * Pads hour and minute to two digits and adds ":00" seconds. Hour 7 and minute 5 give
     * "07:05:00", and hour 14 and minute 30 give "14:30:00". The four branches cover each padding
     * combination.
     */
    fun setTime(){
        val hour=mTimerPicker!!.currentHour
        val minute=mTimerPicker!!.currentMinute
        if (hour < 10) {
            if (minute < 10) {
                mSelectedTime = StringBuilder()
                    .append("0")
                    .append(hour.toString())
                    .append(":0")
                    .append(minute.toString())
                    .append(":00")
                    .toString()
            } else {
                mSelectedTime = StringBuilder()
                    .append("0")
                    .append(hour.toString())
                    .append(":")
                    .append(minute.toString())
                    .append(":00")
                    .toString()
            }
        } else {
            if (minute < 10) {
                mSelectedTime = StringBuilder()
                    .append(hour.toString())
                    .append(":0")
                    .append(minute.toString())
                    .append(":00")
                    .toString()
            } else {
                mSelectedTime = StringBuilder()
                    .append(hour.toString())
                    .append(":")
                    .append(minute.toString())
                    .append(":00")
                    .toString()
            }
        }
        // This only gives mSelectedDate a non-null value. Every confirm path also calls
        // setTheDate, which overwrites it.
        if(mSelectedDate==null){
            mSelectedDate=""
        }
    }

    /**
     * Formats the picker date as year-MM-dd. DatePicker months start at 0, so one is added. month
     * < 9 means the 1-based month is at most 9 and needs a leading zero: month 8 and day 3 give
     * "-09-03", while month 9 and day 12 give "-10-12".
     */
    fun setTheDate(){
        val year=mDatePicker!!.year
        val month=mDatePicker!!.month
        val day=mDatePicker!!.dayOfMonth
        if (month < 9) {
            if (day < 10) {
                mSelectedDate = StringBuilder()
                    .append(year.toString())
                    .append("-0")
                    .append((month + 1).toString())
                    .append("-0")
                    .append(day.toString())
                    .toString()
            } else {
                mSelectedDate = StringBuilder()
                    .append(year.toString())
                    .append("-0")
                    .append((month + 1).toString())
                    .append("-")
                    .append(day.toString())
                    .toString()
            }
        } else if (day < 10) {
            mSelectedDate = StringBuilder()
                .append(year.toString())
                .append("-")
                .append((month + 1).toString())
                .append("-0")
                .append(day.toString())
                .toString()
        } else {
            mSelectedDate = StringBuilder()
                .append(year.toString())
                .append("-")
                .append((month + 1).toString())
                .append("-")
                .append(day.toString())
                .toString()
        }
        // Caps the picker at the current moment again, so later picks cannot be in the future.
        if (mDatePicker!=null){
            val lastDate = Calendar
                .getInstance()
            mDatePicker!!.maxDate = lastDate.timeInMillis
        }
    }

}
