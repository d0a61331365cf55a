/*
 * When called, runs a caller-given query on the DAO's database and maps its first row to a
 * Profile.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import com.syrano.data.model.Profile;

import java.util.concurrent.Callable;

/** Reads the stored profile, or null when there is none. */
public final class ProfileQuery implements Callable<Profile> {
    public final ProfileDaoImpl daoImpl;
    private final RoomSQLiteQuery statement;

    public ProfileQuery(ProfileDaoImpl daoImpl, RoomSQLiteQuery statement) {
        this.daoImpl = daoImpl;
        this.statement = statement;
    }

    @Override
    public Profile call() {
        try (Cursor cursor = daoImpl.database.query(statement, null)) {
            // No rows gives null; with several rows only the first is read. The try block closes
            // the cursor either way.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Columns are looked up by name, so the query must select id, name and email.
            return new Profile(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "email")));
        }
    }
}
