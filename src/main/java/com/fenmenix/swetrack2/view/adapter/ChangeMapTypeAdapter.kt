package com.fenmenix.swetrack2.view.adapter

class ChangeMapTypeAdapter {
    interface OnMapTypeItemClick {
        fun onTypeClick(position: Int, type: Int, colorTheme: Int)
    }
}
