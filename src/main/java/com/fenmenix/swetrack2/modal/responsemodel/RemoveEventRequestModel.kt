/*
 * Body listing the numeric ids of alarm events to remove.
 */
package com.fenmenix.swetrack2.modal.responsemodel

data class RemoveEventRequestModel(val ids: ArrayList<Int>)
