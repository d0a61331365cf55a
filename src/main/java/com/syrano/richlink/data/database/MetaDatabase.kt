package com.syrano.richlink.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** The link preview cache, file "meta.db" (see MetaDatabase_Impl). */
@Database(entities = [Meta::class], version = 2)
abstract class MetaDatabase : RoomDatabase() {

    abstract fun metaDao(): MetaDao

    companion object {
        internal const val CREATE_META = "CREATE TABLE IF NOT EXISTS `meta` (`url` TEXT NOT NULL, " +
            "`title` TEXT NOT NULL, `description` TEXT NOT NULL, `image` TEXT NOT NULL, PRIMARY KEY(`url`))"

        /** The one database, built on first use by its user. */
        @Volatile
        var instance: MetaDatabase? = null

        /** Version 1's table had another shape; the cache is rebuilt empty. */
        val MIGRATION: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS `meta`")
                database.execSQL(CREATE_META)
            }
        }
    }
}
