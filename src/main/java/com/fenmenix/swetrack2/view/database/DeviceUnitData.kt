package com.fenmenix.swetrack2.view.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Per-device map choice: [mapType] is a GoogleMap.MAP_TYPE_*, [subMapType] 1 for the dark style of the normal map. */
@Entity
data class DeviceUnitData(
    @PrimaryKey val id: Int,
    val mapType: Int,
    val subMapType: Int
)
