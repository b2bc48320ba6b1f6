/*
 * Room DAO over the per-device map settings table: rows are read all at once or by device id, each
 * of the two map fields is updated on its own by id, and a new row is inserted only when the id
 * has none yet.
 */
package com.fenmenix.swetrack2.view.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DeviceUnitDao {
    @Query("SELECT * FROM DeviceUnitData")
    fun loadAllDevicesUnitData(): List<DeviceUnitData>

    /**
     * Returns null when the device has no row yet.
     */
    @Query("SELECT * FROM DeviceUnitData WHERE id = :id")
    fun loadDeviceUnitById(id: Int): DeviceUnitData?

    @Query("UPDATE DeviceUnitData SET mapType = :mapType WHERE id = :id")
    fun updateDeviceMapType(id: Int, mapType: Int)

    /**
     * An UPDATE for an id with no row changes nothing, so the row has to be inserted first.
     */
    @Query("UPDATE DeviceUnitData SET subMapType = :subType WHERE id = :id")
    fun updateDeviceSubType(id: Int, subType: Int)

    /** Adds a row for a device that has none; an existing row is kept. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertDevice(device: DeviceUnitData)
}
