/*
 * A notification type and its activate flag as an Int.
 */
package com.fenmenix.swetrack2.modal.responsemodel

data class NotificationData(val type: String, val activate: Int)
