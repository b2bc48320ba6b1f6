/*
 * Distance and time totals, both held as strings, not numbers.
 */
package com.fenmenix.swetrack2.modal.responsemodel

data class FetchDistanceTime(val totalDistance: String, val totalTime: String)
