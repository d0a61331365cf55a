/*
 * Binds real PostAdapter rows over posts stored in the app's database and checks what each row
 * shows and what its controls do. show() stores the posts and builds a PagedList from the
 * repository's feed factory with direct executors. It then lays out a tall RecyclerView so every
 * row is bound at once, and returns the row views. The recording listener adds each callback to
 * calls as a string. Activities the rows start are read back from the Robolectric shadow of the
 * test activity. BackendRule serves the media files, and one test runs its own HTTP server for
 * link previews.
 */
package app.feed.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.repository.QueueRepository
import app.main.utils.listeners.QueueActionListener
import app.util.ShareUtils
import com.github.islamkhsh.CardSliderIndicator
import com.github.islamkhsh.CardSliderViewPager
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.sun.net.httpserver.HttpServer
import com.syrano.data.model.Attachments
import com.syrano.data.model.Queue
import com.syrano.mavensmark.R
import com.syrano.richlink.data.database.MetaDatabase
import com.syrano.ui.MainActivity
import com.syrano.utils.PostType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import testsupport.BackendRule
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class PostAdapterTest {
    @get:Rule
    val backend = BackendRule()
    /**
     * This is a fixed UTC instant; with the default zone set to UTC in setUp, rows show it as
     * 10:00.
     */
    private val time = "2026-12-01T10:00:00.000Z"
    private val calls = mutableListOf<String>()
    private lateinit var activity: Activity

    /** Records what the rows ask for; shares as the feed screens do. */
    private val listener = object : QueueActionListener {
        override fun openQueue(queueId: String) { calls += "open $queueId" }
        override fun fullscreenClickListener(videoId: String) { calls += "video $videoId" }
        override fun moreClickListener(queue: Queue, postType: PostType) { calls += "more ${queue._id} $postType" }
        override fun bookmarkClickListener(queueId: String, isBookmarked: Boolean) { calls += "bookmark $queueId $isBookmarked" }
        override fun imageClickListener(images: Array<String>) { calls += "images ${images.toList()}" }
        override fun shareClickListener(queue: Queue, postType: PostType) {
            calls += "share ${queue._id} $postType"
            // Also starts a text share, which leaves a chooser intent for tests to inspect.
            ShareUtils.sharePostText(activity, queue)
        }
    }

    @Before
    fun setUp() {
        // The default zone is global to the JVM, and row timestamps are formatted in it.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Stores [posts] (newest first) and binds the app's feed of them in a PostAdapter; returns the rows. */
    private fun show(vararg posts: Queue): List<View> {
        val repository = QueueRepository(activity)
        val list = backend.offMain {
            runBlocking {
                // updated_time counts down from posts.size, so the first argument gets the largest
                // value. With three posts, for example, they get 3, 2 and 1.
                repository.queueDao.insertAll(posts.mapIndexed { i, q -> q.copy(updated_time = posts.size - i.toLong()) })
            }
            // a source that the insert's invalidation reaches loads empty: take a new one then
            generateSequence {
                // With direct executors, the initial load runs inside build(), so the list is
                // already filled when build returns.
                PagedList.Builder(repository.queues.create(), 10).setNotifyExecutor { it.run() }
                    .setFetchExecutor { it.run() }.build()
            }.take(50).first { it.size == posts.size }
        }
        val recycler = RecyclerView(activity)
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = PostAdapter(activity, listener).apply { submitList(list) }
        activity.setContentView(recycler)
        // The list is 30000 px tall, so every row of these short lists is laid out and has a view
        // holder.
        recycler.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(30000, MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 30000)
        // !! fails the test if a row was not laid out.
        return posts.indices.map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun startedIntent(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun eachRowTypeShowsItsPost() {
        val posts = arrayOf(
            Queue(_id = "t", post_desc = "Plain words", post_time = time, tags = listOf("news"), bookmarked = true),
            Queue(_id = "c", post_desc = "Blue day", bg_colour = "#3366CC", post_time = time, bookmarked = true),
            Queue(_id = "i", post_desc = "Two photos", post_time = time, bookmarked = true,
                attachments = listOf(Attachments("image", "/a.jpg"), Attachments("image", "/b.jpg"))),
            Queue(_id = "d", post_desc = "A report", post_time = time, bookmarked = true,
                attachments = listOf(Attachments("pdf", "/report.pdf", "/report.png", "Report.pdf"))),
            Queue(_id = "u", post_desc = "Somewhere", post_loc = "12.5,77.1", post_time = time, bookmarked = true)
        )
        // Each post is followed, five rows later, by an unbookmarked copy whose id has "2"
        // appended. All ten rows share one timestamp.
        val rows = show(*posts, *posts.map { it.copy(_id = it._id + "2", bookmarked = false) }.toTypedArray())
        assertEquals(listOf("Plain words", "Blue day", "Two photos", "A report", "Somewhere"),
            rows.take(5).map { it.text(R.id.textViewPostDescription) })
        rows.forEach { assertEquals("Posted 1 Dec 2026, 10:00", it.text(R.id.textViewTimeStamp)) }
        rows.take(5).forEach { assertEquals("Saved", it.text(R.id.textViewSave)) }
        assertEquals("news", rows[0].findViewById<RecyclerView>(R.id.recyclerViewChannels)
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.textViewTag).text)
        // "#3366CC" is expected as an opaque ARGB colour.
        assertEquals(0xFF3366CC.toInt(),
            (rows[1].findViewById<View>(R.id.relativeLayoutBackground).background as ColorDrawable).color)
        // a "pdf" attachment fills the document views as "doc" does
        assertEquals("Report.pdf", rows[3].text(R.id.textViewDocumentName))
        assertEquals("Somewhere", rows[4].text(R.id.textViewPostDescription))
        // each row bound again to its type's post that isn't bookmarked stops saying "Saved"
        val recycler = rows[0].parent as RecyclerView
        // Rows 0 to 4 are rebound with positions 5 to 9, so each view holder is reused for the
        // matching unbookmarked copy.
        rows.take(5).forEachIndexed { i, row -> recycler.adapter!!.bindViewHolder(recycler.getChildViewHolder(row), i + 5) }
        rows.take(5).forEach { assertEquals("Save", it.text(R.id.textViewSave)) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text hit testing needs real text measuring
    fun tappingALinkInThePostOpensIt() {
        val text = show(Queue(_id = "t", post_desc = "Read https://example.org/page now", post_time = time))[0]
            .findViewById<TextView>(R.id.textViewPostDescription)
        // The tap point lands one pixel right of the left edge of the host's first character. It
        // is given in the TextView's own coordinates, padding included, and centred on that line.
        val offset = text.text.indexOf("example")
        val layout = text.layout
        val line = layout.getLineForOffset(offset)
        val x = layout.getPrimaryHorizontal(offset) + text.totalPaddingLeft + 1
        val y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.totalPaddingTop
        val now = SystemClock.uptimeMillis()
        // A down and an up at the same spot, 50 ms apart, make a tap for the text's link handling.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))

        val intent = startedIntent()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/page", intent.dataString)
    }

    @Test
    fun rowControlsReachTheListenerWithTheirPost() {
        val rows = show(
            Queue(_id = "t", post_desc = "Plain words", post_time = time, bookmarked = true),
            Queue(_id = "c", post_desc = "Blue day", bg_colour = "#3366CC", post_time = time),
            Queue(_id = "d", post_desc = "A report", post_time = time,
                attachments = listOf(Attachments("doc", "/report.doc", "/report.png", "Report.doc")))
        )
        // Share and bookmark each have two controls, more has one, and the card itself opens the
        // post. Each control is clicked in this order on every row.
        val controls = listOf(R.id.imageViewShare, R.id.textViewShare, R.id.imageViewMore, R.id.cardView,
            R.id.imageViewBookmark, R.id.textViewSave)
        rows.forEach { row -> controls.forEach { row.findViewById<View>(it).performClick() } }
        // Bookmark passes the post's current flag, which is true only for t. The type follows the
        // post: no colour gives TEXT, a colour gives COLORED_TEXT, and a doc attachment gives
        // DOCUMENT.
        assertEquals(listOf(
            "share t TEXT", "share t TEXT", "more t TEXT", "open t", "bookmark t true", "bookmark t true",
            "share c COLORED_TEXT", "share c COLORED_TEXT", "more c COLORED_TEXT", "open c", "bookmark c false", "bookmark c false",
            "share d DOCUMENT", "share d DOCUMENT", "more d DOCUMENT", "open d", "bookmark d false", "bookmark d false"
        ), calls)

        // The chooser read here is the one from post d, whose text the send intent carries.
        val chooser = startedIntent()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("A report", send.getStringExtra(Intent.EXTRA_TEXT))

        // the document itself opens from the media host
        while (shadowOf(activity).nextStartedActivity != null) Unit
        rows[2].findViewById<View>(R.id.frameLayoutPost).performClick()
        // The attachment path is resolved against the rule's server URL, which therefore ends in a
        // slash.
        assertEquals("${backend.server.url}report.doc", startedIntent().dataString)
    }

    @Test
    fun richLinkRowShowsThePagesTitleAndHidesWithoutOne() {
        // Port 0 lets the system choose a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val pages = mapOf(
            "/titled" to "<html><head><meta property=\"og:title\" content=\"Served title\">" +
                "<meta name=\"description\" content=\"Served words\"></head><body>x</body></html>",
            "/untitled" to "<html><head></head><body>nothing</body></html>"
        )
        val hits = mutableListOf<String>()
        server.createContext("/") { exchange ->
            synchronized(hits) { hits += exchange.requestURI.path }
            // An unlisted path makes getValue throw inside the handler.
            val body = pages.getValue(exchange.requestURI.path).toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            // Clears the MetaDatabase singleton, so earlier tests leave no stored previews behind.
            MetaDatabase.instance = null
            val base = "http://127.0.0.1:${server.address.port}"
            val rows = show(
                Queue(_id = "r1", post_desc = "Look $base/titled", post_time = time),
                Queue(_id = "r2", post_desc = "And $base/untitled", post_time = time)
            )
            val (titled, untitled) = rows.map { it.findViewById<View>(R.id.richLinkView) }
            val title = titled.findViewById<TextView>(R.id.textViewRichLinkTitle)
            // Waits until the titled row has its title, the untitled row is hidden, and the
            // untitled page has been requested the given number of times.
            fun loaded(untitledHits: Int) = backend.waitUntil {
                title.text.isNotEmpty() && untitled.visibility == View.GONE &&
                    synchronized(hits) { hits.count { it == "/untitled" } } == untitledHits
            }
            loaded(1)
            assertEquals("Served title", title.text)
            assertEquals("Served words", titled.text(R.id.textViewRichLinkDescription))
            assertEquals(View.VISIBLE, titled.visibility)

            titled.performClick()
            assertEquals("$base/titled", startedIntent().dataString)

            // bound again: the titled page comes from the cache, the untitled one is asked again
            title.text = ""
            val recycler = rows[0].parent as RecyclerView
            rows.forEachIndexed { i, row -> (recycler.adapter as PostAdapter).bindViewHolder(recycler.getChildViewHolder(row), i) }
            loaded(2)
            assertEquals("Served title", title.text)
            // That makes three hits in all: the titled page once and the untitled page on each
            // bind.
            assertEquals(listOf("/titled", "/untitled", "/untitled"), synchronized(hits) { hits.sorted() })
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun youTubeRowPassesItsVideoWhenThePlayerGoesFullScreen() {
        // the feed screen behind finds no server, so the app's feed holds only this post
        backend.context.getSharedPreferences("AppPreference", 0).edit().putString("api_base_url", "http://127.0.0.1:9/").commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val player = show(Queue(_id = "y", post_desc = "Watch https://youtu.be/abc123", post_time = time))[0]
            .findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        // The value passed is the whole link from the post text, not a bare video id.
        player.enterFullScreen()
        assertEquals(listOf("video https://youtu.be/abc123"), calls)
        assertFalse(player.isFullScreen())
    }

    @Test
    fun imagesRowShowsASlidePerImageAndATapPassesThemAll() {
        val row = show(Queue(_id = "i", post_desc = "Two photos", post_time = time,
            attachments = listOf(Attachments("image", "/img/launch1.jpg"), Attachments("image", "/img/launch2.jpg"))))[0]
        val pager = row.findViewById<CardSliderViewPager>(R.id.viewPager)
        // There is one slide per image attachment.
        assertEquals(2, pager.adapter!!.itemCount)
        val indicator = row.findViewById<CardSliderIndicator>(R.id.indicator)
        assertEquals(View.VISIBLE, indicator.visibility)
        assertEquals(2, indicator.pageCount)

        // the first slide's image comes from the media host
        val slide = pager.findViewById<ImageView>(R.id.imageViewSlide)
        backend.waitUntil { slide.drawable != null }

        slide.performClick()
        // Full URLs on the media host, in attachment order, are passed for both images after a tap
        // on one slide.
        val images = listOf("${backend.server.url}img/launch1.jpg", "${backend.server.url}img/launch2.jpg")
        assertEquals(listOf("images $images"), calls)
    }
}
