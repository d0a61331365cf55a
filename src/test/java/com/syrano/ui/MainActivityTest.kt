/*
 * Drives MainActivity under Robolectric against the stub backend that BackendRule starts. It
 * checks the feed, the queue screen, bookmarks, the channel filter, document sharing, the image
 * viewer and the navigation toggles. start() builds a fresh activity for each test and stop()
 * tears it down. current() reaches the screen inside the navigation host, and list() and posts()
 * read that screen's RecyclerView. Loading is asynchronous, so each data check goes through
 * rule.waitUntil, which idles the main looper and polls until a condition holds or ten seconds
 * pass.
 */
package com.syrano.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.feed.adapter.PostAdapter
import app.feed.adapter.Prefs
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrano.data.model.Attachments
import com.syrano.mavensmark.R
import com.syrano.ui.bookmark.BookmarkFragment
import com.syrano.ui.feed.FeedFragment
import com.syrano.ui.image.ImageFragment
import com.syrano.ui.queue.QueueFragment
import com.syrano.utils.PostType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.BackendRule
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = BackendRule()
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private lateinit var activity: MainActivity
    /**
     * The post ids q1 to q9, in the order the tests expect the server's feed to list them.
     */
    private val allPosts = (1..9).map { "q$it" }

    @Before
    fun start() {
        activity = controller.setup().get()
    }

    @After
    fun stop() {
        controller.pause().stop().destroy()
    }

    /**
     * The navigation host's child manager, not the activity's, owns the visible screen. The !!
     * fails the test if the host or its primary fragment is missing.
     */
    private fun current(): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!

    private fun list(id: Int = R.id.recyclerView): RecyclerView = current().requireView().findViewById(id)

    /** The ids of the posts the current screen's list holds. */
    private fun posts(): List<String?> =
        (list().adapter as PostAdapter).currentList?.map { it?._id } ?: emptyList()

    private fun bottomNavigation() = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)

    private fun loadFeed() = rule.waitUntil { current() is FeedFragment && posts() == allPosts }

    /** Waits for the feed's first page and for its loading to stop (for a second). */
    private fun firstPage() {
        // Counts consecutive polls where the first four ids match and the refresh spinner is off,
        // and any miss resets the count to 0. It returns after 21 good polls in a row, which at
        // about 50 ms apiece is roughly a second of quiet.
        var idle = 0
        rule.waitUntil {
            val swipe = list().parent as SwipeRefreshLayout
            idle = if (posts().take(4) == allPosts.take(4) && !swipe.isRefreshing) idle + 1 else 0
            idle > 20
        }
    }

    @Test
    fun feedShowsTheServersPostsInTheirRowTypes() {
        loadFeed()
        // Reads each row's view type from the adapter; for example, position 6 should come out as
        // 100.
        val adapter = list().adapter as PostAdapter
        // text, coloured text, rich link, images, pdf, YouTube, place only, doc, rich link
        assertEquals(listOf(0, 1, 2, 3, 5, 6, 100, 5, 2), allPosts.indices.map { adapter.getItemViewType(it) })
        val firstRow = list().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(
            "Town hall meeting moved to Friday",
            firstRow.findViewById<TextView>(R.id.textViewPostDescription).text.toString()
        )
        assertEquals("Ada Reader", activity.supportActionBar!!.subtitle)
        assertEquals(View.VISIBLE, bottomNavigation().visibility)
    }

    @Test
    fun openingAPostShowsItOnQueueFragment() {
        firstPage()
        (current() as FeedFragment).openQueue("q2")
        // The queue screen is expected to hold just the opened post, q2.
        rule.waitUntil { current() is QueueFragment && posts() == listOf("q2") }
        assertEquals(View.GONE, current().requireView().findViewById<View>(R.id.progress_circular).visibility)
        assertEquals("Queue", activity.supportActionBar!!.title)
        assertEquals(
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
            activity.findViewById<DrawerLayout>(R.id.drawerLayout).getDrawerLockMode(GravityCompat.START)
        )
    }

    @Test
    fun bookmarksListTheBookmarkedPostsUntilToggledOff() {
        firstPage()
        (current() as FeedFragment).bookmarkClickListener("q3", false)
        // Index 2 holds q3, so this waits for the toggle to reach the feed's list before the tab
        // changes.
        rule.waitUntil { (list().adapter as PostAdapter).currentList!![2]!!.bookmarked }
        bottomNavigation().selectedItemId = R.id.BookmarkFragment
        // synced with the server on the way in
        rule.waitUntil { current() is BookmarkFragment && posts() == listOf("q3") && "/bookmarks" in rule.paths() }
        val bookmarks = current() as BookmarkFragment
        assertEquals(View.GONE, bottomNavigation().visibility)
        // -1 means the empty placeholder is not a child of the frame, so the list has content.
        assertEquals(-1, placeholderIndex(bookmarks))

        // Called with true now that q3 is bookmarked; the wait that follows expects the
        // placeholder to be attached once the list empties.
        bookmarks.bookmarkClickListener("q3", true)
        rule.waitUntil { placeholderIndex(bookmarks) != -1 }
    }

    /**
     * indexOfChild gives -1 when noBookmarksFound is not in the frame.
     */
    private fun placeholderIndex(fragment: BookmarkFragment) =
        fragment.requireView().findViewById<android.widget.FrameLayout>(R.id.frameLayoutBookmark)
            .indexOfChild(fragment.noBookmarksFound)

    @Test
    fun tickingAChannelFiltersTheNextFeedRequest() {
        firstPage()
        val channels = activity.findViewById<RecyclerView>(R.id.recyclerViewDrawerChannels)
        // Channel rows appear only after the channel list has loaded and bound; position 2 is the
        // third channel.
        rule.waitUntil { channels.findViewHolderForAdapterPosition(2) != null }
        val sports = channels.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<CheckBox>(R.id.checkBox)
        assertEquals("Sports", sports.text.toString())

        sports.performClick()
        // The saved channels are checked right after the click with no wait, so the test expects
        // the click to store them immediately.
        assertEquals(listOf("sports"), Prefs.getSavedChannels(activity))
        // a swipe on the feed asks for its first page again
        val swipe = list().parent as SwipeRefreshLayout
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        // With the sports filter, the server's feedPage keeps only posts whose channelList
        // contains "sports", leaving q5 and q6.
        rule.waitUntil { posts() == listOf("q5", "q6") }
        // The last /queues request body must carry the ticked channel's id.
        assertEquals(listOf("sports"), rule.server.requests.last { it.first == "/queues" }.second["channels"])
        rule.waitUntil { channels.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked }
    }

    @Test
    fun sharingADocumentDownloadsItFromTheMediaHost() {
        loadFeed()
        // Row 4 is the document row, so scrolling there gets it bound before its share icon is
        // clicked.
        list().scrollToPosition(4)
        rule.waitUntil { list().findViewHolderForAdapterPosition(4) != null }
        list().findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.imageViewShare).performClick()
        var chooser: Intent? = null
        // nextStartedActivity hands each started intent out once, so it is captured the first time
        // it is non-null.
        rule.waitUntil { shadowOf(activity).nextStartedActivity?.also { chooser = it } != null }
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        // The bytes behind the content URI must equal the file in the stub's media folder, which
        // shows the document was downloaded and shared through a content URI.
        assertArrayEquals(File("stubs/backend/media/docs/schedule.pdf").readBytes(),
            activity.contentResolver.openInputStream(stream)!!.use { it.readBytes() })

        // a document the media host doesn't have
        val missing = (list().adapter as PostAdapter).currentList!![4]!!
            .copy(attachments = listOf(Attachments("pdf", "/docs/missing.pdf", "", "missing.pdf")))
        (current() as FeedFragment).shareClickListener(missing, PostType.DOCUMENT)
        // The stub answers 404 for a path absent from its media folder, and the app is expected to
        // toast this message.
        rule.waitUntil { ShadowToast.getTextOfLatestToast() == "Could not download the document" }
    }

    @Test
    fun imagesOpenFullScreen() {
        (current() as FeedFragment).imageClickListener(arrayOf("/img/a.jpg", "/img/b.jpg"))
        rule.waitUntil { current() is ImageFragment }
        // Two image paths should give two full-screen pages.
        assertEquals(2, list(R.id.recyclerViewImages).adapter!!.itemCount)
        assertEquals(View.GONE, bottomNavigation().visibility)
    }

    @Test
    fun showNavigationAndSetDrawerEnabledDoWhatTheySay() {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        // Both helpers are toggled each way, so a one-way implementation fails.
        activity.showNavigation(false)
        assertEquals(View.GONE, bottomNavigation().visibility)
        activity.showNavigation(true)
        assertEquals(View.VISIBLE, bottomNavigation().visibility)
        activity.setDrawerEnabled(false)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START))
        activity.setDrawerEnabled(true)
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START))
    }
}
