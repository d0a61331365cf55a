/*
 * Shows one queue's paged list of Queue posts in a RecyclerView and handles the actions raised on
 * its items. onCreate obtains the QueueViewModel. onViewCreated then copies the navigation
 * argument queueId into it, attaches a PostAdapter built with this fragment, and feeds that
 * adapter from the ViewModel's queues LiveData. The action callbacks log to Firebase Analytics,
 * then open the full-screen player, the image screen, a bottom sheet or a share flow.
 * Swipe-to-refresh asks the repository to reload and mirrors its isRefreshing state into the
 * spinner.
 */
package com.syrano.ui.queue

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.feed.adapter.PostAdapter
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.syrano.data.model.Queue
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
 * Handed to PostAdapter as its QueueActionListener; the overrides below are the item actions it
 * can report.
 */
class QueueFragment : Fragment(), QueueActionListener {
    /**
     * Read lazily from the fragment's arguments on first access; onViewCreated reads queueId from
     * here.
     */
    private val args: QueueFragmentArgs by navArgs()
    /**
     * Set in onCreate, which the fragment lifecycle runs before onViewCreated; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var queueViewModel: QueueViewModel
    /**
     * Stays null until shareClickListener fetches the instance, so the ?. call in
     * moreClickListener logs nothing before the first share.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_queue, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun openQueue(queueId: String) {
    }

    /**
     * Passes the video id to YTPlayerActivity under the extra key videoId.
     */
    override fun fullscreenClickListener(videoId: String) {
        val intent = Intent(activity, YTPlayerActivity::class.java)
        intent.putExtra("videoId", videoId)
        activity?.startActivity(intent)
    }

    override fun moreClickListener(queue: Queue, postType: PostType) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, queue._id)

        // Records the post kind as the lowercase enum name: PostType.COLORED_TEXT gives
        // CONTENT_TYPE colored_text, and MAP_ONLY gives map_only. shareClickListener repeats the
        // same mapping.
        when (postType) {
            PostType.IMAGE -> bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                "image"
            )
            PostType.DOCUMENT -> bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                "document"
            )
            PostType.AUDIO -> bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                "audio"
            )
            PostType.TEXT -> bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                "text"
            )
            PostType.COLORED_TEXT -> bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                "colored_text"
            )
            PostType.MAP_ONLY -> bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                "map_only"
            )
            PostType.UNKNOWN -> bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                "unknown"
            )
            PostType.LINK -> bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                "link"
            )
            PostType.YOUTUBE -> bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                "youtube"
            )
        }

        firebaseAnalytics?.logEvent("queue_more_button", bundle)
        // Shown through childFragmentManager so the sheet belongs to this fragment; the tag
        // identifies it within that manager.
        val bottomSheetFragment =
            QueueBottomSheetFragment().withQueue(queue)
        bottomSheetFragment.show(childFragmentManager, "queue_dialog_fragment")
    }

    override fun bookmarkClickListener(queueId: String, isBookmarked: Boolean) {
        // Runs in the ViewModel's scope, so the bookmark call keeps going while the view is
        // recreated and is cancelled only when the ViewModel is cleared.
        queueViewModel.viewModelScope.launch {
            bookmarkQueue(queueViewModel, queueId)
        }
    }

    /**
     * For example, images [a, b] yields a bundle whose title is an empty string and whose images
     * entry is a two-element array, and that bundle goes to the image screen.
     */
    override fun imageClickListener(images: Array<String>) {
        val map: HashMap<String, Any?> = HashMap()
        map["title"] = ""
        map["images"] = images
        val nav = NavHostFragment.findNavController(this)

        val bundle = Bundle()
        // The map always holds both keys at this point, so both bundle entries are written, and
        // the casts match the values put in just above.
        if (map.containsKey("title")) {
            bundle.putString("title", map["title"] as String?)
        }
        if (map.containsKey("images")) {
            bundle.putStringArray(
                "images",
                map["images"] as Array<String?>?
            )
        }
        // Passing null NavOptions leaves the navigation to the options defined on the action in
        // the navigation graph.
        nav.navigate(R.id.action_QueueFragment_to_ImageFragment, bundle, null)
    }

    override fun shareClickListener(queue: Queue, postType: PostType) {
        // Fetches the analytics instance on every share, which also makes it available to
        // moreClickListener afterwards; with no attached activity it becomes null and logging is
        // skipped.
        firebaseAnalytics = activity?.let { FirebaseAnalytics.getInstance(it) }
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, queue._id)
        // Each branch sets the content type and logs queue_share before starting the share. IMAGE
        // shares images, DOCUMENT first shows a download notice, COLORED_TEXT opens a share sheet,
        // and every other type shares text.
        when (postType) {
            PostType.IMAGE -> {
                bundle.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    "image"
                )
                firebaseAnalytics?.logEvent("queue_share", bundle)
                activity?.let { ShareUtils.sharePostImages(it, queue) }
            }
            PostType.DOCUMENT -> {
                bundle.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    "document"
                )
                firebaseAnalytics?.logEvent("queue_share", bundle)
                // The notice appears only while the fragment has a view; the document share below
                // starts whether or not it was shown.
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
                bundle.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    "audio"
                )
                firebaseAnalytics?.logEvent("queue_share", bundle)
                activity?.let { ShareUtils.sharePostText(it, queue) }
            }
            PostType.TEXT -> {
                bundle.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    "text"
                )
                firebaseAnalytics?.logEvent("queue_share", bundle)
                activity?.let { ShareUtils.sharePostText(it, queue) }
            }
            PostType.COLORED_TEXT -> {
                bundle.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    "colored_text"
                )
                firebaseAnalytics?.logEvent("queue_share", bundle)
                // Colored text goes through a bottom sheet hosted by childFragmentManager rather
                // than through ShareUtils.
                ShareBottomSheetFragment().withQueue(queue)
                    .show(childFragmentManager, "share_bottom_fragment")
            }
            PostType.MAP_ONLY -> {
                bundle.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    "map_only"
                )
                firebaseAnalytics?.logEvent("queue_share", bundle)
                activity?.let { ShareUtils.sharePostText(it, queue) }
            }
            PostType.UNKNOWN -> {
                bundle.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    "unknown"
                )
                firebaseAnalytics?.logEvent("queue_share", bundle)
                activity?.let { ShareUtils.sharePostText(it, queue) }
            }
            PostType.LINK -> {
                bundle.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    "link"
                )
                firebaseAnalytics?.logEvent("queue_share", bundle)
                activity?.let { ShareUtils.sharePostText(it, queue) }
            }
            PostType.YOUTUBE -> {
                bundle.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    "youtube"
                )
                firebaseAnalytics?.logEvent("queue_share", bundle)
                activity?.let { ShareUtils.sharePostText(it, queue) }
            }
        }
    }

    /**
     * Requires onCreate to have set queueViewModel and the host to be MainActivity, since the
     * unchecked cast throws ClassCastException for any other host.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).supportActionBar?.title = "Queue"
        // Written on every view creation, so returning from the back stack reapplies the same id
        // from the arguments.
        queueViewModel.queueId.value = args.queueId
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val mDividerItemDecoration: DividerItemDecoration =
            DividerItemDecoration(
                recyclerView.context,
                DividerItemDecoration.VERTICAL
            )
        // The layout manager, adapter and observer are set up only while an activity is attached,
        // and the observer captures this same adapter instance.
        activity?.let {
            it.getSharedPreferences("AppPreference", Context.MODE_PRIVATE)
            val layoutManager = LinearLayoutManager(it)
            val adapter = PostAdapter(
                it, this
            )
            recyclerView.setLayoutManager(layoutManager)
            recyclerView.addItemDecoration(mDividerItemDecoration)
            recyclerView.setAdapter(adapter)
            queueViewModel.queues.observe(
                viewLifecycleOwner,
                object : Observer<PagedList<Queue?>> {
                    override fun onChanged(pagedList: PagedList<Queue?>) {
                        // Turns item animations off on every new list, looking the RecyclerView up
                        // again from the current view each time.
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
                            null
                        // An empty list neither hides the progress bar nor replaces the adapter's
                        // current list, so the spinner stays visible until a non-empty list
                        // arrives.
                        if (!pagedList.isEmpty()) {
                            val progressBar: ProgressBar =
                                requireView().findViewById(R.id.progress_circular)
                            progressBar.visibility = View.GONE
                            adapter.submitList(pagedList)
                        }
                    }
                })
        }
        val swipeContainer =
            view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // On pull, the repository reloads and its isRefreshing LiveData drives the spinner. The
        // observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
        swipeContainer.setOnRefreshListener {
            queueViewModel.repository.refresh()
            queueViewModel.repository.isRefreshing.observe(viewLifecycleOwner, { refreshing ->
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                    refreshing

            })

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets this fragment take part in the options menu; the next line has the host disable its
        // drawer, which again requires a MainActivity host.
        setHasOptionsMenu(true)
        (activity as MainActivity).setDrawerEnabled(false)
        // Scoped to this fragment's ViewModelStore, so the ViewModel survives configuration
        // changes and is cleared only when the fragment is finally destroyed.
        queueViewModel = ViewModelProvider(
            this
        ).get(QueueViewModel::class.java)
    }


}
