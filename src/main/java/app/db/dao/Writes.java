package app.db.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Runs a DAO's write off the main thread in one transaction, as a suspend call. */
final class Writes {
    private Writes() {
    }

    static Object inTransaction(final RoomDatabase database, final Runnable work, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, () -> {
            database.runInTransaction(work);
            return Unit.INSTANCE;
        }, continuation);
    }
}
