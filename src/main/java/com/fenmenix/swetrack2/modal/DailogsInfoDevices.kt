/*
 * A title with a line of secondary text, both plain strings.
 */
package com.fenmenix.swetrack2.modal

data class DailogsInfoDevices(val title: String, val subText: String)
