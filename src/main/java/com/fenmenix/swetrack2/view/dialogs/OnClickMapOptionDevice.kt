/*
 * Receives a map option tap: the item index, the type string of the caller and a status flag.
 */
package com.fenmenix.swetrack2.view.dialogs

interface OnClickMapOptionDevice {
    fun onClickItems(pos: Int, type: String, isStatus: Boolean)
}
