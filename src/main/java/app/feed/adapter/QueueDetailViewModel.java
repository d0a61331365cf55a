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

import kotlin.KotlinNullPointerException;
import kotlinx.coroutines.CoroutineScope;

/**
 * Paging boundary callback that loads a single queue from the network.
 */
public final class QueueDetailViewModel extends PagedList.BoundaryCallback<Queue> {
    public MutableLiveData<Boolean> loadingState;
    public final MutableLiveData<Boolean> loading;
    public Context context;
    public MutableLiveData<String> queueId;
    @NotNull
    public final CoroutineScope scope;
    public QueueRepository queueRepository;

    /**
     * Requests the queue whose id is held in queueId, when the list is empty.
     */
    @Override
    public void onZeroItemsLoaded() {
        Boolean loadingValue = (Boolean) this.loadingState.getValue();
        String currentId = this.queueId.getValue();
        // The request goes ahead when no load is flagged, or when the id is null or empty.
        if (!Boolean.TRUE.equals(loadingValue)
            || currentId == null
            || currentId.length() == 0) {

            this.loadingState.k(true);
            if (NetworkUtils.isNetworkAvailable(this.context)) {
                String id = (String) this.queueId.getValue();
                // A null id throws here instead of sending a request. An empty id passes this
                // check and is sent as is.
                if (id != null) {
                    RequestQueue requestQueue = new RequestQueue(id);

                    this.queueRepository.viewModel.getQueue(requestQueue).Z(new SingleQueueBoundaryCallback(this));
                } else {
                    throw new KotlinNullPointerException();
                }
            }
        }

    }

    /**
     * queueId and loadingState start with no value. loading is the same LiveData object as
     * loadingState.
     */
    public QueueDetailViewModel(@Nullable Context context, @NotNull QueueRepository queueRepository, @NotNull CoroutineScope scope) {

        this.context = context;
        this.queueRepository = queueRepository;
        this.scope = scope;
        MutableLiveData<String> queue = new MutableLiveData<>();
        this.queueId = queue;

        this.loadingState = new MutableLiveData<>();
        this.loading = this.loadingState;
    }
}
