/*
 * Fetches the next page of queue feeds from the server when the paged list reaches its last item
 * or has no items, and saves each page to the database, from which the list refreshes. The
 * boundary methods pass the id to page after into requestQueue, which enqueues a Retrofit call.
 * QueueResponseCallback writes the result in the given scope, and its completion handler clears
 * the loading flag. The loading flag and endReached gate every request, so one page loads at a
 * time and none load after an empty page.
 */
package app.feed.adapter

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList

import com.syrano.data.model.Queue
import com.syrano.data.model.Request
import com.syrano.data.model.RequestWithOutChannel
import com.syrano.data.model.ResponseData

import app.main.utils.network.NetworkUtils
import app.db.repository.QueueRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class QueueBoundaryCallback
    (
    private val context: Context,
    private val queueRepository: QueueRepository,
    private val scope: CoroutineScope
) : PagedList.BoundaryCallback<Queue>() {

    // The front item the list last showed, used to tell whether a fresh first page starts with a
    // different feed.
    var firstItem: Queue? = null
    var endReached = false
    var hasNewItems = false
    // "0" means the first page; otherwise it holds the id of the end item most recently asked for.
    var lastQueueId = "0"
    var isLoadingLiveData = MutableLiveData<Boolean>()

    // This is the same LiveData object as isLoadingLiveData at construction, exposed to observers.
    val loadingState = isLoadingLiveData

    override fun onItemAtEndLoaded(itemAtEnd: Queue) {
        val queueId = itemAtEnd._id
        // The id is stored even when requestQueue skips because a page is still loading. Example:
        // page "0" is saving and end item B arrives, so lastQueueId becomes B but no call is made.
        // On completion B differs from "0", so B is requested then.
        if (lastQueueId == "0" || lastQueueId != itemAtEnd._id) {
            lastQueueId = queueId
            requestQueue(queueId)
        }
    }

    override fun onItemAtFrontLoaded(itemAtFront: Queue) {
        firstItem = itemAtFront
    }

    // An empty list starts over by resetting every flag, so the guard in requestQueue lets the
    // first page through even if an earlier page set endReached or left the loading flag set.
    override fun onZeroItemsLoaded() {
        lastQueueId = "0"
        isLoadingLiveData.value = false
        endReached = false
        hasNewItems = false
        requestQueue(lastQueueId)
    }

    private fun requestQueue(lastQueueId: String) {
        if (isLoadingLiveData.value != true && !endReached) {
            // Without a network nothing is sent and the flag stays false, so a later boundary
            // event can try again.
            if (NetworkUtils.isNetworkAvailable(context)) {
                isLoadingLiveData.value = true
                val getQueueRequest: Call<ResponseData>
                // Saved channels select the channel-filtered request; otherwise the request
                // carries only the page id.
                if (Prefs.getSavedChannels(context).isNotEmpty()) {
                    getQueueRequest =
                        queueRepository.viewModel.getQueues(
                            Request(
                                Prefs.getSavedChannels(context),
                                lastQueueId = lastQueueId
                            )
                        )
                } else {
                    getQueueRequest =
                        queueRepository.viewModel.getQueuesWithoutChannel(
                            RequestWithOutChannel(
                                lastQueueId = lastQueueId
                            )
                        )
                }
                getQueueRequest.enqueue(QueueResponseCallback(lastQueueId))
            }
        }
    }

    inner class QueueResponseCallback(private val requestedId: String) : Callback<ResponseData> {

        override fun onResponse(
            call: Call<ResponseData>,
            response: Response<ResponseData>,
        ) {
            if (response.isSuccessful) {
                // save data retrieved from the server to db
                scope.launch {
                    val me = response.body()?.data?.value ?: return@launch
                    // Profile details are stored only with the first page, before the feeds, so
                    // the loading flag clears as soon as the new page is in the database.
                    if (requestedId == "0") {
                        queueRepository.profileDao.insertProfile(me.userDetails)
                    }
                    if (me.feeds.isNotEmpty()) {
                        firstItem?.let { firstItem ->
                            if (requestedId == "0")
                                // This runs only on the first page and is true when the server's
                                // newest feed differs from the front item the list showed.
                                hasNewItems = firstItem._id != me.feeds[0]._id
                        }
                        queueRepository.queueDao.insertFeeds(me.feeds, requestedId == "0")
                    } else endReached = true
                }.invokeOnCompletion(QueueSaveErrorHandler())
            } else {
                isLoadingLiveData.value = false
            }
        }

        override fun onFailure(call: Call<ResponseData>, t: Throwable) {
            isLoadingLiveData.value = false
            Timber.e("error " + t.localizedMessage)
        }

        /**
         * Runs when the save job ends, whether it succeeded or failed, so the loading flag is
         * cleared only after the database writes. The saved page can reach the list first: its
         * end item then came while loading and was not requested, so it is requested now.
         */
        inner class QueueSaveErrorHandler : (Throwable?) -> Unit {
            override fun invoke(cause: Throwable?) {
                isLoadingLiveData.value = false
                Timber.e(cause)
                if (cause == null && lastQueueId != requestedId) requestQueue(lastQueueId)
            }
        }
    }
}
