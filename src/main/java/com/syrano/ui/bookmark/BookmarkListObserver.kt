/*
 * Reacts to each paged bookmark list. A non-empty list goes to the adapter and drops the
 * fragment's placeholder. An empty list attaches the placeholder to frameLayoutBookmark instead.
 * Either way, it then signals the data source's lock.
 */
package com.syrano.ui.bookmark

import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrano.data.model.Queue
import app.feed.adapter.PostAdapter
import com.syrano.mavensmark.R

class BookmarkListObserver(
    private val adapter: PostAdapter, private val fragment: BookmarkFragment,
    layoutManager: LinearLayoutManager, decoration:DividerItemDecoration
) : Observer<PagedList<Queue>> {
    override fun onChanged(value: PagedList<Queue>) {
        if (value.isNotEmpty()) {
            fragment.requireView().findViewById<FrameLayout>(
                R.id.frameLayoutBookmark
            ).removeView(fragment.noBookmarksFound)
            adapter.submitList(value)
        } else {
            fragment.requireView().findViewById<FrameLayout>(
                R.id.frameLayoutBookmark
            ).apply {
                // A view can have only one parent, so adding it twice would throw
                // IllegalStateException. The -1 check skips the add when it is already attached.
                if (indexOfChild(fragment.noBookmarksFound) == -1) {
                    addView(fragment.noBookmarksFound)
                }
            }
        }
        // Wake up anything waiting for the list to be delivered
        val lock = (fragment.bookmarkViewModel.dataSource.lock)
        // notifyAll must hold the monitor, or it throws IllegalMonitorStateException.
        synchronized(lock) {
            lock.notifyAll()
        }
    }

}
