package com.syrano.ui.bookmark

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.db.repository.QueueRepository
import app.feed.adapter.QueueViewModel
import com.syrano.data.model.Queue

/**
 * The bookmarked posts from the database; the bookmark sync (QueueViewModel) sends their ids to
 * the server and stores the posts it answers with.
 */
class BookmarkViewModel(application: Application) : AndroidViewModel(application) {
    val queueRepository = QueueRepository(application)
    private val bookmarkSync = QueueViewModel(application, queueRepository, viewModelScope)

    val bookmarks: LiveData<PagedList<Queue>> =
        LivePagedListBuilder(queueRepository.pinnedQueues, 20).setBoundaryCallback(bookmarkSync).build()

    val repository = Repository()
    val dataSource = DataSource()

    inner class Repository {
        val isLoading: LiveData<Boolean> = bookmarkSync.loadingState

        /**
         * Syncs the bookmarks with the server again, whatever an earlier sync left flagged (the
         * sync's own restart for an empty list does just that).
         */
        fun refresh() = bookmarkSync.onZeroItemsLoaded()
    }

    /** BookmarkListObserver notifies [lock] each time a list is delivered. */
    class DataSource {
        val lock = Object()
    }
}

/** Flips the post's bookmark; a post no longer bookmarked leaves the list. */
suspend fun toggleBookmark(viewModel: BookmarkViewModel, queueId: String) {
    viewModel.queueRepository.queueDao.toggleBookmark(queueId)
}
