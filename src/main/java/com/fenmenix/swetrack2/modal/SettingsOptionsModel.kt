/*
 * A settings row: an Int icon and its title.
 */
package com.fenmenix.swetrack2.modal

data class SettingsOptionsModel(val icon: Int, val title: String)
