/*
 * Shows the main feed as a paged list read from the local queue table, with QueueBoundaryCallback
 * fetching more from the server when the list is empty or scrolled to its end. onCreate builds the
 * repository, callback and LiveData once per fragment, so they outlive the view. Each new view
 * attaches a fresh PostAdapter and observes them with its view lifecycle. A pull to refresh reruns
 * the callback's first-page load, and the callback's loadingState drives the spinner. Row actions
 * arrive through QueueActionListener and lead to navigation, a new activity, a bottom sheet, a
 * bookmark toggle or a share.
 */
package com.syrano.ui.feed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.db.repository.QueueRepository
import app.feed.adapter.PostAdapter
import app.feed.adapter.QueueBoundaryCallback
import app.main.utils.listeners.QueueActionListener
import app.util.ShareUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.syrano.data.model.Queue
import com.syrano.mavensmark.R
import com.syrano.ui.MainActivity
import com.syrano.ui.bottomsheet.QueueBottomSheetFragment
import com.syrano.ui.bottomsheet.ShareBottomSheetFragment
import com.syrano.ui.ytfullscreen.YTPlayerActivity
import com.syrano.utils.PostType
import kotlinx.coroutines.launch

/**
 * The start screen: the feed from the server, page by page, stored in the database first. The
 * drawer's ticked channels filter the requests; a swipe asks for the first page again.
 */
class FeedFragment : Fragment(), QueueActionListener {
    private lateinit var repository: QueueRepository
    private lateinit var boundaryCallback: QueueBoundaryCallback
    private lateinit var feed: LiveData<PagedList<Queue>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These are built in onCreate rather than onViewCreated, so the feed and its loading state
        // survive the view being destroyed while another screen is on top.
        repository = QueueRepository(requireContext())
        boundaryCallback = QueueBoundaryCallback(requireContext(), repository, lifecycleScope)
        // Pages hold 20 rows. The boundary callback fills the table, and the LiveData publishes a
        // new list as the table changes.
        feed = LivePagedListBuilder(repository.queues, 20).setBoundaryCallback(boundaryCallback).build()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The other screens hide these; the feed shows them again whenever it comes back.
        (activity as MainActivity).showNavigation(true)
        (activity as MainActivity).setDrawerEnabled(true)
        val adapter = PostAdapter(requireActivity(), this)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            this.adapter = adapter
            // There is no item animator, so rows that change as pages arrive are redrawn in place
            // with no fade or move.
            itemAnimator = null
        }
        // The list is observed with the view's lifecycle, so a recreated view subscribes again and
        // the old adapter stops receiving lists.
        feed.observe(viewLifecycleOwner) { adapter.submitList(it) }

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // A swipe calls the first-page load directly. The observer below turns the spinner off
        // once loadingState reports false.
        swipeRefreshLayout.setOnRefreshListener { boundaryCallback.onZeroItemsLoaded() }
        boundaryCallback.loadingState.observe(viewLifecycleOwner) { swipeRefreshLayout.isRefreshing = it }
    }

    override fun openQueue(queueId: String) {
        val bundle = Bundle()
        // "_id" is the key QueueFragmentArgs.fromBundle requires; it throws if the value is
        // missing.
        bundle.putString("_id", queueId)
        NavHostFragment.findNavController(this)
            .navigate(R.id.action_FeedFragment_to_QueueFragment, bundle, null)
    }

    override fun fullscreenClickListener(videoId: String) {
        // YTPlayerActivity reads this "videoId" extra and finishes if it is absent.
        startActivity(Intent(activity, YTPlayerActivity::class.java).putExtra("videoId", videoId))
    }

    override fun moreClickListener(queue: Queue, postType: PostType) {
        // postType is not used here, because the sheet receives only the post.
        QueueBottomSheetFragment().withQueue(queue).show(childFragmentManager, "queue_dialog_fragment")
    }

    override fun bookmarkClickListener(queueId: String, isBookmarked: Boolean) {
        // isBookmarked is not passed on; toggleBookmark receives only the id.
        lifecycleScope.launch { repository.queueDao.toggleBookmark(queueId) }
    }

    override fun imageClickListener(images: Array<String>) {
        val bundle = Bundle()
        // An empty title makes the image screen show an empty action bar title.
        bundle.putString("title", "")
        bundle.putStringArray("images", images)
        NavHostFragment.findNavController(this)
            .navigate(R.id.action_FeedFragment_to_ImageFragment, bundle, null)
    }

    /** Logs "queue_share" with the post's type, then shares as the other screens do. */
    override fun shareClickListener(queue: Queue, postType: PostType) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, queue._id)
        // The content type is the enum name in lower case; COLORED_TEXT, for example, gives
        // "colored_text".
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, postType.name.lowercase())
        FirebaseAnalytics.getInstance(requireActivity()).logEvent("queue_share", bundle)
        // Image and document posts have their own share helpers. Coloured-text posts open the
        // sheet that offers a text share, and every other type shares its text at once.
        when (postType) {
            PostType.IMAGE -> ShareUtils.sharePostImages(requireActivity(), queue)
            PostType.DOCUMENT -> ShareUtils.sharePostDocument(requireActivity(), queue)
            PostType.COLORED_TEXT -> ShareBottomSheetFragment().withQueue(queue)
                .show(childFragmentManager, "share_bottom_fragment")
            else -> ShareUtils.sharePostText(requireActivity(), queue)
        }
    }
}
