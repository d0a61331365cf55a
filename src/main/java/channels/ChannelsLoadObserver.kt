/*
 * Receives the Retrofit answer to a channels request for the owning view model. An unsuccessful
 * answer, a missing list or a transport failure only clears the owner's loading flag, and
 * selectedId keeps its earlier value.
 */
package channels

import com.syrano.data.model.ResponseChannels
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/** Stores the channels the server answers with; the loading flag clears once they are stored. */
class ChannelsLoadObserver(
    private val owner: ChannelsViewModel,
    private val requestedId: String
) : Callback<ResponseChannels> {

    override fun onResponse(call: Call<ResponseChannels>, response: Response<ResponseChannels>) {
        val channels = response.body()?.data?.value
        if (response.isSuccessful && channels != null) {
            owner.scope.launch {
                owner.channelsRepository.dao.insertAll(channels)
            }.invokeOnCompletion {
                owner.loadingState.value = false
                owner.selectedId = requestedId
            }
        } else {
            owner.loadingState.value = false
        }
    }

    override fun onFailure(call: Call<ResponseChannels>, t: Throwable) {
        owner.loadingState.value = false
        Timber.e("error " + t.localizedMessage)
    }
}
