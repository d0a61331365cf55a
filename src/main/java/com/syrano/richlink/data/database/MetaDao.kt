/*
 * Reads one cached Meta by URL, null if absent, and stores one, replacing any row with that URL.
 */
package com.syrano.richlink.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MetaDao {
    @Query("SELECT * FROM meta WHERE url = ?")
    fun getMeta(url: String): Meta?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(meta: Meta)
}
