/*
 * Checks, against the test backend from BackendRule, that the loaders behind the screens send the
 * expected requests and store what comes back in Room. Each test builds a repository and a loader,
 * then triggers a load through a boundary-callback method or loadQueue. It waits until
 * loadingState turns false or the recorded request paths reach a count, then reads rows straight
 * from the data source factories. Request paths and parameters come from the rule's recorded
 * requests.
 */
package app.db

import android.content.Context
import android.net.ConnectivityManager
import androidx.paging.DataSource
import androidx.room.paging.LimitOffsetDataSource
import app.db.repository.ChannelRepository
import app.db.repository.ProfileRepository
import app.db.repository.QueueRepository
import app.feed.adapter.Prefs
import app.feed.adapter.QueueBoundaryCallback
import app.feed.adapter.QueueDetailViewModel
import app.feed.adapter.QueueViewModel
import channels.ChannelsViewModel
import com.syrano.data.model.Attachments
import com.syrano.data.model.Queue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendRule
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@RunWith(RobolectricTestRunner::class)
class QueueRepositoryTest {
    @get:Rule
    val rule = BackendRule()
    /**
     * The loaders get a scope on the main dispatcher, the same kind of scope a fragment's
     * lifecycleScope gives.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Reads up to 100 rows in the factory's order. The read goes through rule.offMain because Room
     * rejects queries on the main thread by default. The cast holds for the Room-generated
     * factories used here.
     */
    private fun <T : Any> rows(factory: DataSource.Factory<Int, T>): List<T> =
        rule.offMain { (factory.create() as LimitOffsetDataSource<T>).loadRange(0, 100) }

    private fun ids(factory: DataSource.Factory<Int, Queue>) = rows(factory).map { it._id }

    @Test
    fun feedPagesLandInTheDatabaseUntilAnEmptyPage() {
        val repository = QueueRepository(rule.context)
        // Two rows are stored first, one without a bookmark and one with, to show which of them
        // the first page keeps.
        runBlocking { repository.queueDao.insertAll(listOf(Queue(_id = "stale"), Queue(_id = "saved", bookmarked = true))) }
        val callback = QueueBoundaryCallback(rule.context, repository, scope)

        // With no channels saved, the empty-list load asks /queues/all for the first page.
        callback.onZeroItemsLoaded()
        rule.waitUntil { callback.loadingState.value == false }
        // the first page replaces the feed but keeps the local bookmark
        assertEquals(listOf("q1", "q2", "q3", "q4", "saved"), ids(repository.queues))

        // Row 3 is q4, the fourth feed item, so the next request continues after it.
        callback.onItemAtEndLoaded(rows(repository.queues)[3])
        rule.waitUntil { callback.loadingState.value == false }
        assertEquals(listOf("q1", "q2", "q3", "q4", "q5", "q6", "q7", "q8", "saved"), ids(repository.queues))

        // These are two more end loads. With the first two they make up the four /queues/all
        // requests asserted below, and after the last one endReached is true.
        callback.onItemAtEndLoaded(rows(repository.queues)[7])
        rule.waitUntil { callback.loadingState.value == false }
        callback.onItemAtEndLoaded(rows(repository.queues)[8])
        rule.waitUntil { callback.loadingState.value == false }
        assertTrue(callback.endReached)
        assertEquals(List(4) { "/queues/all" }, rule.paths())
    }

    @Test
    fun anEndItemThatCameWhileLoadingIsRequestedOnceThePageIsSaved() {
        val callback = QueueBoundaryCallback(rule.context, QueueRepository(rule.context), scope)
        callback.onZeroItemsLoaded()
        // the saved first page reached the list before the loading flag cleared
        callback.onItemAtEndLoaded(Queue(_id = "q4"))
        // Both requests must have gone out: the first with lastQueueId "0" and the held-back one
        // with "q4".
        rule.waitUntil { rule.paths().size == 2 && callback.loadingState.value == false }
        assertEquals(listOf("0", "q4"), rule.server.requests.map { it.second["lastQueueId"] })
    }

    @Test
    fun savedChannelsFilterTheFeedRequest() {
        // A saved channel switches the request from /queues/all to /queues and adds a channels
        // parameter.
        Prefs.setChannelSaved(rule.context, "sports", true)
        val repository = QueueRepository(rule.context)
        val callback = QueueBoundaryCallback(rule.context, repository, scope)

        callback.onZeroItemsLoaded()
        rule.waitUntil { callback.loadingState.value == false }

        assertEquals(listOf("/queues"), rule.paths())
        assertEquals(listOf("sports"), rule.server.requests[0].second["channels"])
        assertEquals(listOf("q5", "q6"), ids(repository.queues))
    }

    @Test
    fun noNetworkSendsNoRequestAndFlagsNoLoad() {
        val connectivity = rule.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The network is kept here so it can be restored later in the test.
        val network = connectivity.activeNetworkInfo
        // A null active network means no connection for every loader below.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val repository = QueueRepository(rule.context)
        runBlocking { repository.queueDao.insertAll(listOf(Queue(_id = "q3", bookmarked = true))) }
        val feed = QueueBoundaryCallback(rule.context, repository, scope)
        val sync = QueueViewModel(rule.context, repository, scope)
        val channels = ChannelsViewModel(rule.context, ChannelRepository(rule.context), scope)
        val detail = QueueDetailViewModel(rule.context, repository, scope).apply { queueId.value = "q5" }

        feed.onZeroItemsLoaded()
        sync.loadQueue()
        channels.onZeroItemsLoaded()
        detail.onZeroItemsLoaded()
        // The test sleeps, then drains the main looper, so any request that was going to start has
        // had the chance to.
        Thread.sleep(200)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(emptyList<String>(), rule.paths())
        // value != true also accepts null, which covers a loader that never set its flag.
        listOf(feed.loadingState, sync.loadingState, channels.loadingState, detail.loadingState)
            .forEach { assertTrue(it.value != true) }
        // once the network is back, the next load of each is sent
        shadowOf(connectivity).setActiveNetworkInfo(network)
        feed.onItemAtEndLoaded(Queue(_id = "q4"))
        sync.loadQueue()
        channels.onZeroItemsLoaded()
        detail.onZeroItemsLoaded()
        // Waits for one request from each of the four loaders.
        rule.waitUntil { rule.paths().size == 4 }
        // The paths are sorted because the four loaders finish in no fixed order.
        assertEquals(listOf("/bookmarks", "/channels", "/queue", "/queues/all"), rule.paths().sorted())
    }

    @Test
    fun bookmarkSyncStoresTheQueuesTheServerReturns() {
        val repository = QueueRepository(rule.context)
        runBlocking { repository.queueDao.insertAll(listOf(Queue(_id = "q3", bookmarked = true))) }
        // This QueueViewModel is the app.feed.adapter one, which syncs /bookmarks, not the screen
        // view model of the same name.
        val sync = QueueViewModel(rule.context, repository, scope)

        sync.loadQueue()
        rule.waitUntil { sync.loadingState.value == false }

        assertEquals(listOf("/bookmarks"), rule.paths())
        // single() fails unless exactly one pinned row is stored.
        val stored = rows(repository.pinnedQueues).single()
        assertEquals("q3", stored._id)
        assertTrue(stored.post_desc.startsWith("Worth a read"))
    }

    @Test
    fun aSingleQueueIsFetchedByIdAndAnEmptyIdAsksNothing() {
        val repository = QueueRepository(rule.context)
        val detail = QueueDetailViewModel(rule.context, repository, scope)
        // Neither a null id nor an empty id sends a request.
        detail.onZeroItemsLoaded() // no id yet
        detail.queueId.value = ""
        detail.onZeroItemsLoaded()
        assertEquals(emptyList<String>(), rule.paths())

        detail.queueId.value = "q5"
        detail.onZeroItemsLoaded()
        // The test waits on the database row, not on loadingState.
        rule.waitUntil { rows(repository.queueDao.getQueueById("q5")).isNotEmpty() }

        assertEquals(listOf(Attachments("pdf", "/docs/schedule.pdf", "/docs/schedule_t.png", "schedule.pdf")),
            rows(repository.queueDao.getQueueById("q5")).single().attachments)
    }

    @Test
    fun channelsLoadIntoTheChannelRepository() {
        val repository = ChannelRepository(rule.context)
        val channels = ChannelsViewModel(rule.context, repository, scope)

        channels.onZeroItemsLoaded()
        rule.waitUntil { channels.loadingState.value == false }

        assertEquals(listOf("News", "Tech", "Sports"), rows(repository.channels).map { it.name })
    }

    @Test
    fun theFirstPagesProfileReachesTheProfileRepository() {
        val profile = ProfileRepository(rule.context).profile
        // An observer keeps the LiveData active, so its value gets filled in.
        profile.observeForever { }
        QueueBoundaryCallback(rule.context, QueueRepository(rule.context), scope).onZeroItemsLoaded()

        rule.waitUntil { profile.value != null }
        assertEquals("Ada Reader", profile.value!!.name)
    }

    @Test
    fun everyDataSourceMapsEveryColumn() {
        val repository = QueueRepository(rule.context)
        // Every constructor argument gets a distinct value, so a column that any source fails to
        // map shows up as a mismatch.
        val queue = Queue("x", "u", "desc", "img", "loc", "#000000", listOf(Attachments("doc", "/a", "/t", "a.doc")),
            "2026-01-01T00:00:00.000Z", "fd", "public", "p1", "lu", "yes", "cd", listOf("news"), listOf("t1", "t2"), 42L, false)
        runBlocking { repository.queueDao.insertQueue(queue) }
        // any non-zero bookmarked value reads as true
        runBlocking { suspendCoroutineUninterceptedOrReturn<Unit> { repository.executeQuery("UPDATE queues SET bookmarked = 2", it) } }

        // The inserted row with bookmarked set to true is what each of the three sources must read
        // back.
        val expected = listOf(queue.copy(bookmarked = true))
        assertEquals(expected, rows(repository.queues))
        assertEquals(expected, rows(repository.pinnedQueues))
        assertEquals(expected, rows(repository.queueDao.getQueueById("x")))
    }
}
