/*
 * Checks that a meta.db left at schema version 1, holding an older two-column meta table with one
 * row, opens through Room with MetaDatabase.MIGRATION. The test expects the old row to be
 * unreadable afterwards, and a newly inserted Meta to read back equal.
 */
package com.syrano.richlink

import androidx.room.Room
import com.syrano.richlink.data.database.Meta
import com.syrano.richlink.data.database.MetaDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class MetaDatabaseTest {
    @Test
    fun aVersionOneCacheIsRebuiltEmptyAndThenCaches() {
        val context = RuntimeEnvironment.getApplication()
        context.openOrCreateDatabase("meta.db", 0, null).use {
            it.execSQL("CREATE TABLE meta (url TEXT PRIMARY KEY, title TEXT)")
            it.execSQL("INSERT INTO meta VALUES ('http://old.example', 'Old')")
            // Version 1 is lower than MetaDatabase's own, so Room must upgrade through the added
            // migration when it first opens the file.
            it.version = 1
        }
        val database = Room.databaseBuilder(context, MetaDatabase::class.java, "meta.db")
            .addMigrations(MetaDatabase.MIGRATION).build()
        val meta = Meta("http://new.example", "New", "Words", "http://new.example/a.png")
        val executor = Executors.newSingleThreadExecutor() // Room keeps queries off the main thread
        // The insert and both reads run as one task, and get() blocks until it ends, so any query
        // failure surfaces in the test thread as an exception.
        val (old, new) = executor.submit<Pair<Meta?, Meta?>> {
            database.metaDao().insert(meta)
            database.metaDao().getMeta("http://old.example") to database.metaDao().getMeta(meta.url)
        }.get()
        executor.shutdown()
        database.close()
        assertNull(old)
        assertEquals(meta, new)
    }
}
