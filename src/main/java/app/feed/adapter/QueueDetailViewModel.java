/*
 * Paging boundary callback that, when the paged list comes up empty, asks the repository's network
 * service for the single queue whose id is in queueId. Both the id and the loading flag are
 * LiveData, so other code sets the id before the list loads and can watch the flag. The enqueued
 * callback is given this instance.
 */
package app.feed.adapter;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.PagedList;

import com.syrano.data.model.Queue;
import com.syrano.data.model.RequestQueue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.db.repository.QueueRepository;
import app.main.utils.network.NetworkUtils;

import kotlinx.coroutines.CoroutineScope;

/**
 * Paging boundary callback that loads a single queue from the network.
 */
public final class QueueDetailViewModel extends PagedList.BoundaryCallback<Queue> {
    /**
     * Starts with no value, and Boolean.TRUE.equals(null) is false, so the first empty-list signal
     * is not blocked.
     */
    public MutableLiveData<Boolean> loadingState;
    public final MutableLiveData<Boolean> loading;
    public Context context;
    public MutableLiveData<String> queueId;
    @NotNull
    public final CoroutineScope scope;
    public QueueRepository queueRepository;

    @Override
    public void onZeroItemsLoaded() {
        Boolean loadingValue = this.loadingState.getValue();
        String currentId = this.queueId.getValue();
        // The request goes ahead only when no load is flagged and the id is non-empty.
        if (!Boolean.TRUE.equals(loadingValue)
            && currentId != null
            && currentId.length() != 0) {

            if (NetworkUtils.isNetworkAvailable(this.context)) {
                // Set before the request is enqueued, so another empty-list signal arriving during
                // the request fails the check above and sends no second request.
                this.loadingState.setValue(true);
                RequestQueue requestQueue = new RequestQueue(currentId);

                this.queueRepository.viewModel.getQueue(requestQueue).enqueue(new SingleQueueBoundaryCallback(this));
            }
        }

    }

    public QueueDetailViewModel(@Nullable Context context, @NotNull QueueRepository queueRepository, @NotNull CoroutineScope scope) {

        this.context = context;
        this.queueRepository = queueRepository;
        this.scope = scope;
        this.queueId = new MutableLiveData<>();

        this.loadingState = new MutableLiveData<>();
        // Both fields point to one LiveData object, so observers of loading see every value
        // written through loadingState.
        this.loading = this.loadingState;
    }
}
