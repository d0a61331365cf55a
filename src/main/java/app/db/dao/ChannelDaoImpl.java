/*
 * Writes channels with compiled SQLite statements, each passed to Writes.inTransaction so it runs
 * off the main thread in one transaction and finishes as a suspend call. Saving a batch merges
 * each channel's enabled flag with the stored one, so insertAll never clears a stored tick; only
 * setEnabled turns it off.
 */
package app.db.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syrano.data.model.QChannels;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** ChannelDao over the channels table. A stored channel keeps the tick the user gave it. */
public final class ChannelDaoImpl implements ChannelDao {
    public final RoomDatabase database;

    public ChannelDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public Object insertAll(final List<QChannels> channels, Continuation<? super Unit> continuation) {
        return Writes.inTransaction(database, () -> {
            // The statement is compiled once and rebound for each channel. Placeholder 4 repeats
            // the id for the subquery, which reads the old flag before the row is replaced.
            // Example: stored 1 and incoming false gives 0 OR 1 = 1; a new id gives COALESCE(NULL,
            // 0) = 0, so the incoming flag stands.
            SupportSQLiteStatement statement = database.compileStatement("INSERT OR REPLACE INTO channels (id, name, enabled) VALUES (?, ?, ? OR COALESCE((SELECT enabled FROM channels WHERE id = ?), 0))");
            for (QChannels channel : channels) {
                statement.bindString(1, channel.getId());
                statement.bindString(2, channel.getName());
                statement.bindLong(3, channel.getEnabled() ? 1 : 0);
                statement.bindString(4, channel.getId());
                statement.executeInsert();
            }
        }, continuation);
    }

    @Override
    public Object setEnabled(final String channelId, final boolean enabled, Continuation<? super Unit> continuation) {
        return Writes.inTransaction(database, () -> {
            // An id with no stored row matches nothing and changes nothing.
            SupportSQLiteStatement statement = database.compileStatement("UPDATE channels SET enabled = ? WHERE id = ?");
            statement.bindLong(1, enabled ? 1 : 0);
            statement.bindString(2, channelId);
            statement.executeUpdateDelete();
        }, continuation);
    }
}
