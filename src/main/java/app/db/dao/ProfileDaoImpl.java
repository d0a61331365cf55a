/*
 * Each profile write empties the profile table and inserts the new row inside one transaction, run
 * off the main thread by Writes.inTransaction, so readers never see the table emptied without its
 * replacement.
 */
package app.db.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syrano.data.model.Profile;


import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** ProfileDao over the profile table, which holds the one signed-in user's profile. */
public final class ProfileDaoImpl implements ProfileDao {
    public final RoomDatabase database;

    public ProfileDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public Object insertProfile(final Profile profile, Continuation<? super Unit> continuation) {
        // Returning Unit here completes the suspend call at once without touching the database.
        if (profile == null) {
            return Unit.INSTANCE;
        }
        return Writes.inTransaction(database, () -> {
            // Deleting first drops the previous profile whatever its id; a failed insert rolls the
            // delete back.
            database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM profile");
            SupportSQLiteStatement statement = database.compileStatement("INSERT INTO profile (id, name, email) VALUES (?, ?, ?)");
            statement.bindString(1, profile.getId());
            statement.bindString(2, profile.getName());
            statement.bindString(3, profile.getEmail());
            statement.executeInsert();
        }, continuation);
    }
}
