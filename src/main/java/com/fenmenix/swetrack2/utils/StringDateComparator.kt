/*
 * Sorts GetPositionArrayData entries by their lastupdate text, read as a yyyy-MM-dd HH:mm:ss
 * timestamp.
 */
package com.fenmenix.swetrack2.utils

import android.annotation.SuppressLint
import com.fenmenix.swetrack2.modal.responsemodel.GetPositionArrayData
import java.text.SimpleDateFormat
import java.util.Comparator

class StringDateComparator : Comparator<GetPositionArrayData> {
    @SuppressLint("SimpleDateFormat")
    var dateFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    override fun compare(lhs: GetPositionArrayData?, rhs: GetPositionArrayData?): Int {
        // An empty lastupdate sorts before every date, and two empty ones compare equal.
        if (lhs!!.lastupdate != "" && rhs!!.lastupdate != "")
        // Splitting on "." keeps only the text before the first dot, so any fractional-seconds
        // suffix is dropped before parsing.
        return dateFormat.parse(lhs.lastupdate!!.split(".")[0]).compareTo(dateFormat.parse(rhs.lastupdate!!.split(".")[0]))
        else
        return (lhs.lastupdate != "").compareTo(rhs!!.lastupdate != "")
    }
}
