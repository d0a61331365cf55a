/*
 * Holds one post's screen state. Setting queueId switches the paged list to that id's rows in the
 * database and points QueueDetailViewModel at the same id, so its boundary callback can fetch the
 * post when the table has none. The refresh call and the spinner state both come from that detail
 * object.
 */
package com.syrano.ui.queue

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.db.repository.QueueRepository
import app.feed.adapter.QueueDetailViewModel
import com.syrano.data.model.Queue

/** One post, from the database; when it isn't there yet, QueueDetailViewModel fetches it. */
class QueueViewModel(application: Application) : AndroidViewModel(application) {
    val queueRepository = QueueRepository(application)
    private val detail = QueueDetailViewModel(application, queueRepository, viewModelScope)

    val queueId = MutableLiveData<String>()

    // Queue? because a paged list may hold placeholders.
    val queues: LiveData<PagedList<Queue?>> = Transformations.switchMap(queueId) { id ->
        detail.queueId.value = id
        LivePagedListBuilder(queueRepository.queueDao.getQueueById(id).map<Queue?> { it }, 20)
            .setBoundaryCallback(detail)
            .build()
    }

    val repository = Repository()

    inner class Repository {
        val isRefreshing: LiveData<Boolean> = detail.loadingState

        /** Fetches the post again. */
        fun refresh() {
            // The loading flag is cleared before the load is asked for again, so the spinner does
            // not stay on from an earlier load.
            detail.loadingState.value = false
            detail.onZeroItemsLoaded()
        }
    }
}

/** Flips the post's bookmark. */
suspend fun bookmarkQueue(viewModel: QueueViewModel, queueId: String) {
    // This runs in the caller's coroutine. The change reaches queues only through the database.
    viewModel.queueRepository.queueDao.toggleBookmark(queueId)
}
