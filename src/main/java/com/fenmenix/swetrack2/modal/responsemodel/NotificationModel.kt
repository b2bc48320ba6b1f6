/*
 * A notification row: title, mutable selection and type string.
 */
package com.fenmenix.swetrack2.modal.responsemodel

data class NotificationModel(val title: String, var isSelected: Boolean, val type: String)
