/*
 * Hands the paging library data sources over a caller-given query of the channels table, each
 * reading pages by limit and offset from the DAO's database. Each create() builds a new source
 * because a source registered on "channels" is invalidated by writes there, and paging then asks
 * the factory for another.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import com.syrano.data.model.QChannels;

import java.util.ArrayList;
import java.util.List;

/** Pages the channels that a query of the channels table selects. */
public final class ChannelDataSourceFactory extends DataSource.Factory<Integer, QChannels> {
    public final ChannelDaoImpl daoImpl;
    private final RoomSQLiteQuery statement;

    public ChannelDataSourceFactory(ChannelDaoImpl daoImpl, RoomSQLiteQuery statement) {
        this.daoImpl = daoImpl;
        this.statement = statement;
    }

    @Override
    public DataSource<Integer, QChannels> create() {
        return new LimitOffsetDataSource<QChannels>(daoImpl.database, statement, false, "channels") {
            @Override
            protected List<QChannels> convertRows(Cursor cursor) {
                // Column indexes are resolved by name once per page, so the query must select id,
                // name and enabled or the lookup throws.
                final int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                final int indexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                final int indexOfEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
                final List<QChannels> channels = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // enabled is stored as an integer; any non-zero value reads as true.
                    channels.add(new QChannels(cursor.getString(indexOfId), cursor.getString(indexOfName), cursor.getInt(indexOfEnabled) != 0));
                }
                return channels;
            }
        };
    }
}
