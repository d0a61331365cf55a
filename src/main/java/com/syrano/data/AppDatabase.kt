/*
 * Keeps one Room database per process, built from the application context so no activity is
 * retained.
 */
package com.syrano.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.db.dao.ProfileDao

/** The app's one database: tables queues, channels and profile (see AppDatabase_Impl). */
abstract class AppDatabase : RoomDatabase() {

    abstract fun profileDao(): ProfileDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * The second check inside the lock keeps two racing threads from each building a database.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext, AppDatabase::class.java, "mavensmark.db"
                ).build().also { instance = it }
            }
    }
}
