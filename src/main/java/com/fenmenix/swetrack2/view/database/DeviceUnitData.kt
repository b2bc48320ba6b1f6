package com.fenmenix.swetrack2.view.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Per-device map choice: [mapType] 1 normal, 2 hybrid, 3 satellite, 4 terrain; [subMapType] 1 for the light style of the normal map, else dark. */
@Entity
data class DeviceUnitData(
    @PrimaryKey val id: Int,
    val mapType: Int,
    val subMapType: Int
)
