/*
 * Uploads the locally stored bookmark ids as one request and stores the queues the server returns.
 * It runs as a suspend lambda in the scope it is given and reads the bookmark list from the DAO.
 * It then hands control to a Retrofit callback, which launches the database write in the owner's
 * scope. The owner's loading flag is cleared on every ending: nothing to send, an unsuccessful
 * response, a network failure, or the end of the write job.
 */
package app.feed.adapter

import com.syrano.data.model.BookmarkResponseData
import com.syrano.data.model.RequestBookmark

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class BookmarkSaveCoroutine (
    private val owner: QueueViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val bookmarkList = owner.queueRepository.queueDao.getBookmarks()
        // With no bookmarks no request is made, so the flag is cleared here because no callback
        // will run to clear it.
        if (bookmarkList.isNotEmpty()) {
            val saveQueueRequest = RequestBookmark(
                queueIDs = bookmarkList
            )
            owner.queueRepository.viewModel.postBookmark(saveQueueRequest)
                .enqueue(object : Callback<BookmarkResponseData> {
                    override fun onResponse(
                        call: Call<BookmarkResponseData>,
                        response: Response<BookmarkResponseData>
                    ) {
                        if (response.isSuccessful) {
                            owner.scope.launch {
                                val value = response.body()?.data?.value
                                if (value != null) {
                                    // A present but empty list marks the end of the data, while a
                                    // null value neither inserts anything nor sets endReached.
                                    if (value.isNotEmpty()) {
                                        owner.queueRepository.queueDao.insertAll(value)
                                    } else {
                                        owner.endReached = true
                                    }
                                }
                            }.invokeOnCompletion {
                                owner.loadingState.value = false
                                Timber.e(it)
                            }
                        } else {
                            owner.loadingState.value = false
                        }
                    }
                    override fun onFailure(call: Call<BookmarkResponseData>, t: Throwable) {
                        owner.loadingState.value = false
                        Timber.e("error " + t.localizedMessage)
                    }
                })
        } else {
            owner.loadingState.value = false
        }
    }
}
