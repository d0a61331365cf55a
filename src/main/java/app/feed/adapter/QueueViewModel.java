/*
 * Paging boundary callback that loads queue pages keyed by the id of the last item seen.
 * onItemAtEndLoaded records that id and calls loadQueue, while onZeroItemsLoaded resets the id to
 * "0", clears both loading flags and then calls loadQueue. loadQueue launches a coroutine in scope
 * and hands it this instance.
 */
package app.feed.adapter;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.PagedList;

import com.syrano.data.model.Queue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.db.repository.QueueRepository;
import app.main.utils.network.NetworkUtils;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class QueueViewModel extends PagedList.BoundaryCallback<Queue> {
    /**
     * A second loading flag; loadQueue skips work when either this or loadingState is true.
     */
    public boolean isLoading;
    public boolean endReached;
    @NotNull
    public final CoroutineScope scope;
    public MutableLiveData<Boolean> loadingState;
    public final MutableLiveData<Boolean> loading;
    public Context context;
    public String queueId;


    @NotNull
    public QueueRepository queueRepository;


    public QueueViewModel(@Nullable Context context, @NotNull QueueRepository queueRepository, @NotNull CoroutineScope scope) {
        this.context = context;
        this.queueRepository = queueRepository;
        this.scope = scope;

        // "0" means that no end item has been recorded yet.
        this.queueId = "0";
        this.loadingState = new MutableLiveData<>();
        this.loading = loadingState;
    }

    /**
     * Returns early if a load is flagged. Otherwise, when a network is available, it marks loading
     * and starts the coroutine; with none, nothing is flagged, so a later call can load.
     */
    public final void loadQueue() {
        // A null LiveData value counts as not loading, so a fresh instance passes this guard.
        if (Boolean.TRUE.equals(this.loadingState.getValue()) || this.isLoading) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable(this.context)) {
            this.loadingState.setValue(true);
            // launches the loading coroutine in the given scope
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BookmarkSaveCoroutine(this));
        }
    }

    @Override
    public void onItemAtEndLoaded(@NotNull Queue itemAtEnd) {

        String id = itemAtEnd.get_id();
        // With queueId "0", any end item starts a load. If queueId is "x" and the end item is also
        // "x", the repeated signal is ignored. An end item "y" replaces the id and loads again.
        if (!this.queueId.equals("0") && this.queueId.equals(id)) {
            return;
        }
        this.queueId = id;
        this.loadQueue();
    }

    @Override
    public void onItemAtFrontLoaded(@NotNull Queue itemAtFront) {

    }

    @Override
    public void onZeroItemsLoaded() {
        // Clearing both flags first lets loadQueue pass its guard even if an earlier load left a
        // flag set, so an empty list always retries when a network is available.
        this.queueId = "0";
        this.loadingState.setValue(false);
        this.isLoading = false;
        this.loadQueue();
    }
}
