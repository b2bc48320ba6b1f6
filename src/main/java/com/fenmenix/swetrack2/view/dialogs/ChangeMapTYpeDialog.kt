package com.fenmenix.swetrack2.view.dialogs

/** The map type chooser under its other name; MapTypeDevice shows it. */
object ChangeMapTYpeDialog {
    fun hideDialog() = MapTypeDevice.hideDialog()
}
