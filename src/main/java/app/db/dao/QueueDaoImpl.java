/*
 * Reads and writes the post table by hand. Paged reads wrap a RoomSQLiteQuery in one of the
 * Factory subclasses below, which build a new data source per create(). getBookmarks runs through
 * CoroutinesRoom, and writes go through Writes.inTransaction in one transaction. Every insert path
 * ends in insertFeeds and the shared insertion adapter, whose SQL ORs the stored bookmark into the
 * new row. As a result, storing posts again never clears a bookmark; only toggleBookmark does.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syrano.data.model.Queue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * QueueDao over the queues table, as Room builds it, written by hand. Storing a post keeps its
 * local bookmark.
 */
public final class QueueDaoImpl implements QueueDao {
    /**
     * Public so the nested factories can open data sources on it.
     */
    public final RoomDatabase database;

    /**
     * These converters encode attachments and the channel and tag lists as JSON text for bind.
     */
    public final AttachmentConverter attachmentConverter = new AttachmentConverter();

    public final ListConverter listConverter = new ListConverter();

    private final EntityInsertionAdapter<Queue> insertionAdapterOfQueue;

    public QueueDaoImpl(RoomDatabase database) {
        this.database = database;
        // Room's insertion adapter reuses one compiled statement, binding and executing it once
        // for each post of a batch.
        this.insertionAdapterOfQueue = new EntityInsertionAdapter<Queue>(database) {
            @Override
            protected String createQuery() {
                // Placeholder 18 becomes the incoming flag OR the stored one, and placeholder 19
                // repeats queue_id for that lookup. Example: a stored post with bookmarked 1 that
                // arrives with false is written as 0 OR 1 = 1. An unknown id gives COALESCE(NULL,
                // 0) = 0, so its incoming flag stands.
                return "INSERT OR REPLACE INTO `queues` (`queue_id`,`userId`,`post_desc`,`post_image`,`post_loc`,`bg_colour`,`attachments`,`post_time`,`fd_time`,`privacy`,`privacyId`,`last_updated`,`showPreview`,`createdDate`,`channelList`,`tags`,`updated_time`,`bookmarked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? OR COALESCE((SELECT `bookmarked` FROM `queues` WHERE `queue_id` = ?), 0))";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Queue value) {
                // These sixteen texts fill placeholders 1 to 16 in column order, so this array and
                // the column list must change together.
                String[] texts = {value.get_id(), value.getUserId(), value.getPost_desc(), value.getPost_image(),
                        value.getPost_loc(), value.getBg_colour(), attachmentConverter.fromAttachmentList(value.getAttachments()),
                        value.getPost_time(), value.getFd_time(), value.getPrivacy(), value.getPrivacyId(),
                        value.getLast_updated(), value.getShowPreview(), value.getCreatedDate(),
                        listConverter.fromStringList(value.getChannelList()), listConverter.fromStringList(value.getTags())};
                for (int i = 0; i < texts.length; i++) {
                    stmt.bindString(i + 1, texts[i]);
                }
                // updated_time is the sort key of every paged read.
                stmt.bindLong(17, value.getUpdated_time());
                stmt.bindLong(18, value.getBookmarked() ? 1 : 0);
                stmt.bindString(19, value.get_id());
            }
        };
    }

    @Override
    public DataSource.Factory<Integer, Queue> getQueues() {
        return new QueueDataSourceFactory(this, RoomSQLiteQuery.acquire("SELECT * FROM queues ORDER BY updated_time DESC", 0));
    }

    @Override
    public DataSource.Factory<Integer, Queue> getQueuesByFlag(boolean bookmarked) {
        // (bookmarked != 0) yields 0 or 1 and is compared with the bound 0 or 1, so any non-zero
        // stored value counts as bookmarked. A false argument selects only the rows holding zero.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM queues WHERE (bookmarked != 0) = ? ORDER BY updated_time DESC", 1);
        statement.bindLong(1, bookmarked ? 1 : 0);
        return new PinnedQueueDataSourceFactory(this, statement);
    }

    @Override
    public DataSource.Factory<Integer, Queue> getQueueById(String queueId) {
        // Paged like the other reads, but it yields only the rows with this queue_id.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM queues WHERE queue_id = ?", 1);
        statement.bindString(1, queueId);
        return new FeedQueueDataSourceFactory(this, statement);
    }

    @Override
    public Object getBookmarks(Continuation<? super List<String>> continuation) {
        // Runs off the main thread outside a transaction; column 0 is queue_id. The finally block
        // releases the statement back to Room's pool even when the query throws.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT queue_id FROM queues WHERE bookmarked != 0", 0);
        return CoroutinesRoom.execute(database, false, new Callable<List<String>>() {
            @Override
            public List<String> call() {
                List<String> ids = new ArrayList<>();
                try (Cursor cursor = database.query(statement, null)) {
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getString(0));
                    }
                } finally {
                    statement.release();
                }
                return ids;
            }
        }, continuation);
    }

    @Override
    public Object insertAll(final List<Queue> queues, Continuation<? super Unit> continuation) {
        // With firstPage false, posts are added or replaced but never deleted.
        return insertFeeds(queues, false, continuation);
    }

    @Override
    public Object insertFeeds(final List<Queue> feeds, final boolean firstPage, Continuation<? super Unit> continuation) {
        return Writes.inTransaction(database, () -> {
            // The delete and the insert share one transaction, so observers see the old feed
            // swapped in one step. Example: stored A is bookmarked and B is not; a first page
            // holding C leaves A and C.
            if (firstPage) {
                database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM queues WHERE bookmarked = 0");
            }
            insertionAdapterOfQueue.insert(feeds);
        }, continuation);
    }

    @Override
    public Object insertQueue(Queue queue, Continuation<? super Unit> continuation) {
        // A one-post batch takes the same path, so the bookmark merge applies to it too.
        List<Queue> queues = new ArrayList<>();
        queues.add(queue);
        return insertFeeds(queues, false, continuation);
    }

    @Override
    public Object toggleBookmark(final String queueId, Continuation<? super Unit> continuation) {
        return Writes.inTransaction(database, () -> {
            // NOT maps 0 to 1 and any non-zero value to 0; an unknown id changes nothing.
            SupportSQLiteStatement statement = database.compileStatement("UPDATE queues SET bookmarked = NOT bookmarked WHERE queue_id = ?");
            statement.bindString(1, queueId);
            statement.executeUpdateDelete();
        }, continuation);
    }

    @Override
    public Object executeQuery(final String query, Continuation<? super Unit> continuation) {
        // Runs the given SQL text as one write transaction; execSQL returns no rows.
        return Writes.inTransaction(database, () -> database.getOpenHelper().getWritableDatabase().execSQL(query), continuation);
    }

    /** Pages the posts of one query of the queues table. */
    public abstract static class Factory extends DataSource.Factory<Integer, Queue> {
        /**
         * Every subclass holds these; its create() builds each new source from the DAO's database
         * and this query.
         */
        public final QueueDaoImpl daoImpl;
        final RoomSQLiteQuery statement;

        Factory(QueueDaoImpl daoImpl, RoomSQLiteQuery statement) {
            this.daoImpl = daoImpl;
            this.statement = statement;
        }
    }

    /** The feed, mapped by QueueDataSource. */
    public static final class QueueDataSourceFactory extends Factory {
        QueueDataSourceFactory(QueueDaoImpl daoImpl, RoomSQLiteQuery statement) {
            super(daoImpl, statement);
        }

        @Override
        public DataSource<Integer, Queue> create() {
            // Each create() gives a new source, since paging replaces an invalidated one. false
            // runs the paged query outside a transaction, and writes to "queues" invalidate the
            // source.
            return new QueueDataSource(this, daoImpl.database, statement, false, "queues");
        }
    }

    /** One post by id, mapped by QueueFeedDataSource. */
    public static final class FeedQueueDataSourceFactory extends Factory {
        FeedQueueDataSourceFactory(QueueDaoImpl daoImpl, RoomSQLiteQuery statement) {
            super(daoImpl, statement);
        }

        @Override
        public DataSource<Integer, Queue> create() {
            return new QueueFeedDataSource(this, daoImpl.database, statement, false, "queues");
        }
    }

    /** The posts by bookmark flag, mapped by QueueListDataSource. */
    public static final class PinnedQueueDataSourceFactory extends Factory {
        PinnedQueueDataSourceFactory(QueueDaoImpl daoImpl, RoomSQLiteQuery statement) {
            super(daoImpl, statement);
        }

        @Override
        public DataSource<Integer, Queue> create() {
            return new QueueListDataSource(this, daoImpl.database, statement, false, "queues");
        }
    }
}
