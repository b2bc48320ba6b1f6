package com.fenmenix.swetrack2.view.dialogs

object ChangeMapTYpeDialog {
    fun hideDialog() {
    }
}
