/*
 * Shows the user's bookmarked queues in a paged list and handles the actions each list item
 * reports back through QueueActionListener. onCreate gets the BookmarkViewModel and starts a
 * repository refresh. onViewCreated then wires a PostAdapter, with this fragment as its listener,
 * to the view model's bookmarks through BookmarkListObserver, and ties the swipe-to-refresh
 * spinner to the repository's isLoading. onCreate must set bookmarkViewModel before onViewCreated
 * runs, and noBookmarksFound must be inflated before the observer is registered, because the
 * observer reads both. Item actions either navigate to another screen, open a bottom sheet or
 * activity, log an analytics event, or toggle a bookmark in the view model's coroutine scope.
 */
package com.syrano.ui.bookmark

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.syrano.data.model.Queue
import app.feed.adapter.PostAdapter
import com.syrano.mavensmark.R
import com.syrano.ui.MainActivity
import com.syrano.ui.bottomsheet.QueueBottomSheetFragment
import com.syrano.ui.bottomsheet.ShareBottomSheetFragment
import com.syrano.ui.ytfullscreen.YTPlayerActivity
import com.syrano.utils.PostType
import app.main.utils.listeners.QueueActionListener
import app.util.ShareUtils
import kotlinx.coroutines.launch

/**
 * Each override is called by PostAdapter for one item in the list, because the fragment passes
 * itself as the adapter's listener.
 */
class BookmarkFragment : Fragment(), QueueActionListener {

    /**
     * Set in onCreate and read by BookmarkListObserver, so it has to stay visible outside the
     * class.
     */
    lateinit var bookmarkViewModel: BookmarkViewModel
    /**
     * Placeholder shown when the list is empty. The observer adds it to frameLayoutBookmark and
     * removes it again.
     */
    lateinit var noBookmarksFound: View
    /**
     * Stays null until shareClickListener assigns it, so the null-checked logEvent calls do
     * nothing before that.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        (activity as MainActivity).showNavigation(false)
        // Scoped to this fragment, so the view model outlives view recreation, but a refresh is
        // still requested every time the fragment is created.
        bookmarkViewModel = ViewModelProvider(this).get(BookmarkViewModel::class.java)
        bookmarkViewModel.repository.refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bookmark, container, false)
    }

    override fun openQueue(queueId: String) {
        (activity as MainActivity).showNavigation(false)
        val bundle = Bundle()
        // The queue id goes to the destination under the key "_id".
        bundle.putString("_id", queueId)
        NavHostFragment.findNavController(this).navigate(
            R.id.action_BookmarkFragment_to_QueueFragment,
            bundle,
            null
        )
    }

    override fun fullscreenClickListener(videoId: String) {
        val intent = Intent(activity, YTPlayerActivity::class.java)
        intent.putExtra("videoId", videoId)
        // The player receives the video id under the "videoId" extra. If the fragment is detached,
        // activity is null and nothing starts.
        activity?.startActivity(intent)
    }

    override fun moreClickListener(queue: Queue, postType: PostType) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, queue._id)
        // Maps each PostType to a lowercase content-type label, for example COLORED_TEXT gives
        // "colored_text", which is logged with the queue id as the item id.
        when (postType) {
            PostType.IMAGE -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image")
            }
            PostType.DOCUMENT -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "document")
            }
            PostType.AUDIO -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "audio")
            }
            PostType.TEXT -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text")
            }
            PostType.COLORED_TEXT -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "colored_text")
            }
            PostType.MAP_ONLY -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "map_only")
            }
            PostType.YOUTUBE -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "youtube")
            }
            PostType.UNKNOWN -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "unknown")
            }
            PostType.LINK -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "link")
            }
        }
        firebaseAnalytics?.logEvent("queue_more_button", bundle)
        // The bottom sheet goes on parentFragmentManager, so it belongs to the same manager that
        // hosts this fragment.
        QueueBottomSheetFragment()
                .withQueue(queue)
                .show(parentFragmentManager, "queue_dialog_fragment")
    }

    override fun bookmarkClickListener(queueId: String, isBookmarked: Boolean) {
        // Runs in the view model's scope, so the toggle is cancelled only when the view model is
        // cleared, not when the view is destroyed.
        val scope = bookmarkViewModel.viewModelScope
        scope.launch {
            toggleBookmark(bookmarkViewModel, queueId)
        }
    }

    override fun imageClickListener(images: Array<String>) {
        val bundle = Bundle()
        bundle.putString("title", "")
        // The image array is passed unchanged to ImageFragment under the key "images".
        bundle.putStringArray("images", images)
        NavHostFragment.findNavController(this).navigate(
            R.id.action_BookmarkFragment_to_ImageFragment,
            bundle,
            null
        )
    }

    override fun shareClickListener(queue: Queue, postType: PostType) {
        // Gets the analytics instance on every share. It stays null if the fragment has no
        // activity at that moment.
        firebaseAnalytics = activity?.let { FirebaseAnalytics.getInstance(it) }
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, queue._id)
        // Every branch logs a "queue_share" event before sharing. Images and documents have their
        // own ShareUtils calls, colored text uses a sheet, and the remaining types share as text.
        when (postType) {
            PostType.IMAGE -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image")
                firebaseAnalytics?.logEvent("queue_share", bundle)
                activity?.let { ShareUtils.sharePostImages(it, queue) }
            }
            PostType.DOCUMENT -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "document")
                firebaseAnalytics?.logEvent("queue_share", bundle)
                // view is null once the view is destroyed, so the snackbar is skipped and the
                // download still starts.
                view?.let {
                    Snackbar.make(
                        it,
                        "Downloading document for sharing",
                        Snackbar.LENGTH_LONG
                    ).show()
                }
                activity?.let { ShareUtils.sharePostDocument(it, queue) }
            }
            PostType.AUDIO -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "audio")
                firebaseAnalytics?.logEvent("queue_share", bundle)
                activity?.let { ShareUtils.sharePostText(it, queue) }
            }
            PostType.TEXT -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text")
                firebaseAnalytics?.logEvent("queue_share", bundle)
                activity?.let { ShareUtils.sharePostText(it, queue) }
            }
            PostType.COLORED_TEXT -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "colored_text")
                firebaseAnalytics?.logEvent("queue_share", bundle)
                // Colored text opens a share bottom sheet instead of calling ShareUtils directly.
                ShareBottomSheetFragment()
                        .withQueue(queue)
                        .show(parentFragmentManager, "share_bottom_fragment")
            }
            PostType.MAP_ONLY -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "map_only")
                firebaseAnalytics?.logEvent("queue_share", bundle)
                activity?.let { ShareUtils.sharePostText(it, queue) }
            }
            PostType.YOUTUBE -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "youtube")
                firebaseAnalytics?.logEvent("queue_share", bundle)
                activity?.let { ShareUtils.sharePostText(it, queue) }
            }
            PostType.UNKNOWN -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "unknown")
                firebaseAnalytics?.logEvent("queue_share", bundle)
                activity?.let { ShareUtils.sharePostText(it, queue) }
            }
            PostType.LINK -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "link")
                firebaseAnalytics?.logEvent("queue_share", bundle)
                activity?.let { ShareUtils.sharePostText(it, queue) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Assigned only inside the activity block below, so the adapter is never built when the
        // fragment has no activity.
        var bookmarkListAdapter: PostAdapter

        val dividerItemDecoration = DividerItemDecoration(
            recyclerView.context,
            DividerItemDecoration.VERTICAL
        )
        val layoutManager = LinearLayoutManager(activity)

        // Inflated with no parent, so the observer can attach it to frameLayoutBookmark. This must
        // happen before the observe call below.
        noBookmarksFound = View.inflate(activity, R.layout.layout_no_bookmarks, null)

        activity?.let {
            bookmarkListAdapter = PostAdapter(it, this)
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(dividerItemDecoration)
            recyclerView.adapter = bookmarkListAdapter
            // A null item animator turns off change animations when paged lists are swapped in.
            recyclerView.itemAnimator = null

            // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and a
            // recreated view does not stack a second observer.
            bookmarkViewModel.bookmarks.observe(
                viewLifecycleOwner, BookmarkListObserver(
                    bookmarkListAdapter,
                    this,
                    layoutManager,
                    dividerItemDecoration
                )
            )
        }

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            bookmarkViewModel.repository.refresh()
        }

        // The initial refresh and pull-to-refresh both drive this flag, so the spinner shows for
        // either.
        bookmarkViewModel.repository.isLoading.observe(
            viewLifecycleOwner,
            Observer { isLoading -> swipeRefreshLayout.isRefreshing = isLoading }
        )
    }
}
