/*
 * Supplies the Room plumbing behind MetaDatabase and its DAO. At version 2 the open helper creates
 * the meta table and Room's master table holding IDENTITY_HASH. It checks the table's columns on
 * open and tells any registered callbacks of creation, opening and destructive migration.
 * MetaDao_Impl binds and reads Meta rows with the same four columns, in the same order, as
 * CREATE_META.
 */
package com.syrano.richlink.data.database

import androidx.room.DatabaseConfiguration
import androidx.room.EntityInsertionAdapter
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenHelper
import androidx.room.RoomSQLiteQuery
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteStatement

/** What Room would generate for [MetaDatabase] (written by hand: no annotation processing here). */
@Suppress("ClassName")
class MetaDatabase_Impl : MetaDatabase() {
    @Volatile
    private var _metaDao: MetaDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(2) {
            override fun createAllTables(database: SupportSQLiteDatabase) {
                database.execSQL(CREATE_META)
                // The master table stores IDENTITY_HASH, which RoomOpenHelper compares with the
                // hash passed below each time the file is opened.
                database.execSQL(RoomMasterTable.CREATE_QUERY)
                database.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH))
            }

            override fun dropAllTables(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS `meta`")
                // Registered callbacks hear of the drop after the table is gone.
                mCallbacks?.forEach { it.onDestructiveMigration(database) }
            }

            override fun onCreate(database: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(database) }
            }

            override fun onOpen(database: SupportSQLiteDatabase) {
                mDatabase = database
                internalInitInvalidationTracker(database)
                mCallbacks?.forEach { it.onOpen(database) }
            }

            // Drops Room's FTS sync triggers before migrations such as MIGRATION run.
            override fun onPreMigrate(database: SupportSQLiteDatabase) = dropFtsSyncTriggers(database)

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                val found = TableInfo.read(db, "meta")
                // Only column names are compared, not types, nullability or the key. A meta table
                // with these four names passes even if image were INTEGER, while an extra column
                // such as thumbnail fails and the message prints the table found.
                val valid = found.columns.keys == setOf("url", "title", "description", "image")
                return RoomOpenHelper.ValidationResult(valid, if (valid) null else "meta: found $found")
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(callback).build()
        )
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(), "meta")

    override fun clearAllTables() {
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("DELETE FROM `meta`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // Runs after endTransaction. The checkpoint folds the write-ahead log into the file,
            // and VACUUM, which SQLite refuses inside a transaction, is skipped while an outer
            // transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> =
        mapOf(MetaDao::class.java to emptyList())

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = emptySet()

    override fun getAutoMigrations(
        autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>
    ): List<Migration> = emptyList()

    override fun metaDao(): MetaDao =
        _metaDao ?: synchronized(this) { _metaDao ?: MetaDao_Impl(this).also { _metaDao = it } }

    private companion object {
        const val IDENTITY_HASH = "6f0c1b4e2d8a9f3e5c7b1a0d4e2f8c6b"
    }
}

@Suppress("ClassName")
class MetaDao_Impl(private val db: RoomDatabase) : MetaDao {
    /**
     * INSERT OR REPLACE: a Meta whose url is already stored replaces that row.
     */
    private val insertionAdapter = object : EntityInsertionAdapter<Meta>(db) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `meta` (`url`,`title`,`description`,`image`) VALUES (?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement?, entity: Meta) {
            statement!!.bindString(1, entity.url)
            statement.bindString(2, entity.title)
            statement.bindString(3, entity.description)
            statement.bindString(4, entity.image)
        }
    }

    override fun getMeta(url: String): Meta? {
        // Taken from Room's query pool and released in the finally below so it can be reused.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM meta WHERE url = ?", 1)
        query.bindString(1, url)
        db.assertNotSuspendingTransaction()
        // false: the cursor is not copied into memory; null: no cancellation signal.
        val cursor = query(db, query, false, null)
        try {
            // url is the key, so at most one row matches; none gives null.
            return if (cursor.moveToFirst()) Meta(
                cursor.getString(getColumnIndexOrThrow(cursor, "url")),
                cursor.getString(getColumnIndexOrThrow(cursor, "title")),
                cursor.getString(getColumnIndexOrThrow(cursor, "description")),
                cursor.getString(getColumnIndexOrThrow(cursor, "image"))
            ) else null
        } finally {
            cursor.close()
            query.release()
        }
    }

    override fun insert(meta: Meta) {
        db.assertNotSuspendingTransaction()
        // The insert runs in its own transaction, which rolls back if binding or executing throws.
        db.beginTransaction()
        try {
            insertionAdapter.insert(meta)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
