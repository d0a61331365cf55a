package app.db.dao;

import androidx.room.RoomDatabase;

/** The pinned posts are read through QueueDao; this DAO holds only its database. */
public final class PinnedQueueDaoImpl implements PinnedQueueDao {
    public final RoomDatabase database;

    public PinnedQueueDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
