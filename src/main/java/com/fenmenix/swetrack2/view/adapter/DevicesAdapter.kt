package com.fenmenix.swetrack2.view.adapter

class DevicesAdapter {
    interface OnDeviceClickListener {
        fun onDeviceClick(position: Int)
        fun onDeleteClick(position: Int)
    }
}
