package channels;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.PagedList;

import com.syrano.data.model.QChannels;
import com.syrano.data.model.RequestChannels;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.db.repository.ChannelRepository;
import app.main.utils.network.NetworkUtils;

import kotlinx.coroutines.CoroutineScope;

/**
 * Paging boundary callback that requests the channels from the network
 * when the list has no items.
 */

public final class ChannelsViewModel extends PagedList.BoundaryCallback<QChannels> {


    public boolean isLoading;
    @NotNull
    public final CoroutineScope scope;
    public final MutableLiveData<Boolean> loading;
    public MutableLiveData<Boolean> loadingState;
    public Context context;

    @NotNull
    public String selectedId;


    @NotNull
    public ChannelRepository channelsRepository;


    /**
     * Called when the last item is loaded from the data source (position = itemCount-1)
     *
     * @param itemAtEnd       The cached data item at the end of the list
     */
    @Override
    public void onItemAtEndLoaded(@NotNull QChannels itemAtEnd) {
    }



    /**
     * Called when the first item is loaded from the data source (position = 0).
     *
     * @param itemAtFront The first item of PagedList
     */
    @Override
    public void onItemAtFrontLoaded(@NotNull QChannels itemAtFront) {
    }

    /**
     * Runs when the paged source is empty. It resets the selection to "0" and asks for the first
     * page of channels unless a load is already in progress or no network is available.
     */
    @Override
    public void onZeroItemsLoaded() {
        this.selectedId = "0";
        // Either flag counts as a load in progress, so a repeated empty callback does not send a
        // second request.
        if (Boolean.TRUE.equals(this.loadingState.getValue()) || this.isLoading) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            this.loadingState.setValue(true);
            // uses the default value for the constructor argument
            RequestChannels requestChannels = new RequestChannels();
            // The observer gets the same "0" that selectedId was just reset to.
            this.channelsRepository.viewModel.getChannels(requestChannels).enqueue(new ChannelsLoadObserver(this, "0"));
        }
    }

    /**
     * Context may be null; in this class it is used only for the network check. loading and
     * loadingState start as the same LiveData object.
     */
    public ChannelsViewModel(@Nullable Context context, @NotNull ChannelRepository channelsRepository, @NotNull CoroutineScope scope) {


        this.context = context;
        this.channelsRepository = channelsRepository;
        this.scope = scope;

        selectedId = "0";
        this.loadingState = new MutableLiveData<>();
        this.loadingState.setValue(false);
        this.loading = this.loadingState;
    }
}
