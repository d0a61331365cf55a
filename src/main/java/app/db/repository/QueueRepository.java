/*
 * Collects the queue-related DAOs and paged queue sources for callers. The constructor takes the
 * queue and pinned queue DAOs from the database singleton, creating each under the database lock
 * only if absent, plus the profile DAO and an AuthViewModel. It then asks the queue DAO for two
 * DataSource.Factory objects, one for all queues and one for queues matching a true flag.
 * executeQuery forwards a raw query string to the queue DAO as a Kotlin suspend call.
 */
package app.db.repository;

import android.content.Context;

import com.syrano.data.AppDatabase;
import com.syrano.data.AppDatabase_Impl;
import com.syrano.data.model.Queue;

import app.db.dao.PinnedQueueDao;
import app.db.dao.PinnedQueueDaoImpl;
import app.db.dao.ProfileDao;
import app.db.dao.QueueDao;
import app.db.dao.QueueDaoImpl;
import app.viewmodel.AuthViewModel;
import app.viewmodel.ViewModelFactory;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import androidx.paging.DataSource;
import androidx.room.RoomSQLiteQuery;

public final class QueueRepository {

    public Context context;

    public final QueueDao queueDao;

    public final PinnedQueueDao pinnedQueueDao;

    public final DataSource.Factory<Integer, Queue> pinnedQueues;

    public final DataSource.Factory<Integer, Queue> queues;

    public final ProfileDao profileDao;

    public final AuthViewModel viewModel;

    public QueueRepository(Context context) {

        this.context = context;
        AppDatabase_Impl databaseImpl = (AppDatabase_Impl) AppDatabase.Companion.getInstance(context);
        // Lazily create the queue DAO once per database instance
        QueueDao queueDaoInstance;
        // The unlocked read avoids the lock once the DAO exists; the repeated null check inside
        // synchronized keeps two concurrent constructors from creating two QueueDaoImpl objects.
        if (databaseImpl._queueDao != null) {
            queueDaoInstance = databaseImpl._queueDao;
        } else {
            synchronized (databaseImpl) {
                if (databaseImpl._queueDao == null) {
                    databaseImpl._queueDao = new QueueDaoImpl(databaseImpl);
                }
                queueDaoInstance = databaseImpl._queueDao;
            }
        }
        queueDao = queueDaoInstance;
        profileDao = AppDatabase.Companion.getInstance(this.context).profileDao();
        AppDatabase_Impl databaseImpl1 = (AppDatabase_Impl) AppDatabase.Companion.getInstance(this.context);
        // Lazily create the pinned queue DAO once per database instance
        PinnedQueueDao pinnedQueueDaoInstance;
        // The same double-checked pattern as above, here guarding the pinned queue DAO.
        if (databaseImpl1._pinnedQueueDao != null) {
            pinnedQueueDaoInstance = databaseImpl1._pinnedQueueDao;
        } else {
            synchronized (databaseImpl1) {
                if (databaseImpl1._pinnedQueueDao == null) {
                    databaseImpl1._pinnedQueueDao = new PinnedQueueDaoImpl(databaseImpl1);
                }
                pinnedQueueDaoInstance = databaseImpl1._pinnedQueueDao;
            }
        }
        pinnedQueueDao = pinnedQueueDaoInstance;
        viewModel = new ViewModelFactory(this.context).create(AuthViewModel.class);

        // queueDao must already be assigned above, since both paged sources come from it.
        queues = queueDao.getQueues();


        PinnedQueueDaoImpl pinnedQueueDaoImpl = (PinnedQueueDaoImpl) pinnedQueueDao;
        if (pinnedQueueDaoImpl != null) {
            final String _sql = "SELECT * FROM pin_queues ORDER BY post_time DESC";
            // The acquired statement is not used; the pinned queues come from the queue DAO
            RoomSQLiteQuery.acquire(_sql, 0);
            pinnedQueues = queueDao.getQueuesByFlag(true);
        } else {
            throw null;
        }
    }

    /**
     * Java form of a suspend function: the continuation is passed to the DAO, which either
     * finishes at once or returns the COROUTINE_SUSPENDED marker.
     */
    public final Object executeQuery(String query, Continuation<? super Unit> continuation) {
        Object obj = queueDao.executeQuery(query, continuation);
        // When the DAO suspends, the marker is returned so the caller suspends too and is later
        // resumed through the continuation; otherwise the DAO's result is dropped and Unit
        // returned, as this call yields no value.
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Unit.INSTANCE;
    }

}
