/*
 * Retrofit callback for a single queue request. The queue from a successful body is written to the
 * database in the owner's scope, and the owner's loading flag is cleared on success, on an error
 * response and on failure.
 */
package app.feed.adapter

import com.syrano.data.model.ResponseQueue

import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class SingleQueueBoundaryCallback
    (private val owner: QueueDetailViewModel) : Callback<ResponseQueue> {

    override fun onResponse(call: Call<ResponseQueue>, response: Response<ResponseQueue>) {
        if (response.isSuccessful) {
            // save data retrieved from the server to db
            owner.scope.launch {
                val queue = response.body()?.data?.value
                queue?.let {
                    owner.queueRepository.queueDao.insertQueue(it)
                }
            }
        }
        // The flag is cleared right after the write is launched, without waiting for the write to
        // finish.
        owner.loadingState.value = false
    }

    override fun onFailure(call: Call<ResponseQueue>, t: Throwable) {
        owner.loadingState.value = false
        Timber.e("error " + t.localizedMessage)
    }

}
