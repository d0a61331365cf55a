package app.db.dao

import androidx.paging.DataSource
import com.syrano.data.model.Queue

interface QueueDao {
    /** The feed, newest first. */
    fun getQueues(): DataSource.Factory<Int, Queue>

    /** The posts whose bookmarked flag is [bookmarked], newest first. */
    fun getQueuesByFlag(bookmarked: Boolean): DataSource.Factory<Int, Queue>

    /** The one post with this id. */
    fun getQueueById(queueId: String): DataSource.Factory<Int, Queue>

    /** The ids of the bookmarked posts. */
    suspend fun getBookmarks(): List<String>

    /** Stores the posts; a post bookmarked here stays bookmarked. */
    suspend fun insertAll(queues: List<Queue>)

    /** Stores a feed page; the first page replaces the feed but keeps the bookmarked posts. */
    suspend fun insertFeeds(feeds: List<Queue>, firstPage: Boolean)

    suspend fun insertQueue(queue: Queue)

    /** Flips the bookmarked flag of the post with this id. */
    suspend fun toggleBookmark(queueId: String)

    suspend fun executeQuery(query: String)
}
