package com.fenmenix.swetrack2.view.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [DeviceUnitData::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun deviceDao(): DeviceUnitDao

    companion object {
        private var instance: AppDatabase? = null

        /** The DAO is called on the main thread by the screens, so that is allowed. */
        fun getInstance(context: Context): AppDatabase = instance
            ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "swetrack.db")
                .allowMainThreadQueries()
                .build().also { instance = it }
    }
}
