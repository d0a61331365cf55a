/*
 * Builds one Retrofit client for baseUrl and hands out unexecuted Calls for five POST endpoints,
 * each sending its request object as a JSON body. Moshi with Kotlin reflection converts bodies
 * both ways. When a Call is enqueued, the callback executor posts its callback to the main looper,
 * so the result can touch views directly.
 */
package app.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.syrano.data.model.BookmarkResponseData
import com.syrano.data.model.Request
import com.syrano.data.model.RequestBookmark
import com.syrano.data.model.RequestChannels
import com.syrano.data.model.RequestQueue
import com.syrano.data.model.RequestWithOutChannel
import com.syrano.data.model.ResponseChannels
import com.syrano.data.model.ResponseData
import com.syrano.data.model.ResponseQueue
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/** The backend's calls; each answer comes back on the main thread. */
class AuthViewModel(baseUrl: String) : ViewModel() {

    /**
     * Paths are resolved relative to baseUrl, which Retrofit requires to end with a slash.
     */
    interface Api {
        @POST("queues")
        fun getQueues(@Body request: Request): Call<ResponseData>

        @POST("queues/all")
        fun getQueuesWithoutChannel(@Body request: RequestWithOutChannel): Call<ResponseData>

        @POST("queue")
        fun getQueue(@Body request: RequestQueue): Call<ResponseQueue>

        @POST("channels")
        fun getChannels(@Body request: RequestChannels): Call<ResponseChannels>

        @POST("bookmarks")
        fun postBookmark(@Body request: RequestBookmark): Call<BookmarkResponseData>
    }

    /**
     * The executor affects only enqueue callbacks; execute() still runs and returns on the calling
     * thread.
     */
    private val api: Api = Retrofit.Builder()
        .baseUrl(baseUrl)
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(
            MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build())
        )
        .build()
        .create(Api::class.java)

    /**
     * Each of these methods returns a fresh Call, which can run only once; retry with clone() or a
     * new call here.
     */
    fun getQueues(request: Request): Call<ResponseData> = api.getQueues(request)

    fun getQueuesWithoutChannel(request: RequestWithOutChannel): Call<ResponseData> =
        api.getQueuesWithoutChannel(request)

    fun getQueue(request: RequestQueue): Call<ResponseQueue> = api.getQueue(request)

    fun getChannels(request: RequestChannels): Call<ResponseChannels> = api.getChannels(request)

    fun postBookmark(request: RequestBookmark): Call<BookmarkResponseData> =
        api.postBookmark(request)
}
