/*
 * Gives AppDatabase its Room plumbing: an open helper that creates or drops three tables at schema
 * version 1, an invalidation tracker over the same tables, a table wipe and a lazily created
 * profile DAO. TABLES is shared by dropping, clearing and tracking, so a table added to the schema
 * must be added there too. The queue, channel and pinned-queue DAO fields are public and start
 * null; only profileDao fills its field here.
 */
package com.syrano.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.dao.ChannelDao;
import app.db.dao.PinnedQueueDao;
import app.db.dao.ProfileDao;
import app.db.dao.ProfileDaoImpl;
import app.db.dao.QueueDao;

/**
 * AppDatabase as Room builds it, written by hand: the repositories create the DAOs behind the
 * public fields themselves.
 */
public final class AppDatabase_Impl extends AppDatabase {
    public volatile QueueDao _queueDao;

    public volatile ChannelDao _channelDao;

    public volatile PinnedQueueDao _pinnedQueueDao;

    private volatile ProfileDao _profileDao;

    private static final String[] TABLES = {"queues", "channels", "profile"};

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Every column is NOT NULL. queue_id is the key for a Queue's _id, list fields are
                // kept as TEXT, and updated_time and bookmarked are kept as INTEGER.
                db.execSQL("CREATE TABLE IF NOT EXISTS `queues` (`queue_id` TEXT NOT NULL, `userId` TEXT NOT NULL, `post_desc` TEXT NOT NULL, `post_image` TEXT NOT NULL, `post_loc` TEXT NOT NULL, `bg_colour` TEXT NOT NULL, `attachments` TEXT NOT NULL, `post_time` TEXT NOT NULL, `fd_time` TEXT NOT NULL, `privacy` TEXT NOT NULL, `privacyId` TEXT NOT NULL, `last_updated` TEXT NOT NULL, `showPreview` TEXT NOT NULL, `createdDate` TEXT NOT NULL, `channelList` TEXT NOT NULL, `tags` TEXT NOT NULL, `updated_time` INTEGER NOT NULL, `bookmarked` INTEGER NOT NULL, PRIMARY KEY(`queue_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `channels` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `profile` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `email` TEXT NOT NULL, PRIMARY KEY(`id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            // Empty: no RoomDatabase callbacks are told that a new file was created.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Records the open connection on the database object and starts change tracking on
                // it, so observers of the three tables hear of later writes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5b1c0f6e2d0a4c8e9f7a3b2c1d0e9f8a", "5b1c0f6e2d0a4c8e9f7a3b2c1d0e9f8a");
        final SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views: the tracker watches exactly the three names in TABLES.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Room's check throws when this is called on the main thread unless the builder allowed
        // main-thread queries.
        assertNotMainThread();
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // One transaction: if any DELETE throws, endTransaction without success rolls back, so
            // no table is left half-cleared.
            beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Empty maps and lists: no type converters, auto-migration specs or auto-migrations are
        // declared.
        return new HashMap<>();
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return new ArrayList<>();
    }

    @Override
    public ProfileDao profileDao() {
        if (_profileDao != null) {
            return _profileDao;
        }
        // Double-checked: the unsynchronized read serves later calls, and the second check under
        // the lock lets only one ProfileDaoImpl be made.
        synchronized (this) {
            if (_profileDao == null) {
                _profileDao = new ProfileDaoImpl(this);
            }
            return _profileDao;
        }
    }
}
