/*
 * Renders paged channels as checkbox rows for the drawer. Each bind writes the channel's name and
 * enabled state into the row's checkbox and attaches a click listener built from the holder, the
 * channel, the callback and the position.
 */
package channels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.syrano.data.model.QChannels;

import app.main.utils.listeners.ChannelClickCallback;

/**
 * The drawer's channel list: one ticked or unticked row per channel; a tick goes to the callback
 * through ChannelClickListener.
 */
public final class ChannelsAdapter extends PagedListAdapter<QChannels, ChannelsAdapter.ChannelViewHolder> {
    private final ChannelClickCallback callback;

    /**
     * Rows match by id, then compare by data class equals. A channel that keeps its id while
     * enabled flips from false to true is the same item with new contents, so its row is rebound
     * in place.
     */
    private static final DiffUtil.ItemCallback<QChannels> DIFF_CALLBACK = new DiffUtil.ItemCallback<QChannels>() {
        @Override
        public boolean areItemsTheSame(@NonNull QChannels oldItem, @NonNull QChannels newItem) {
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull QChannels oldItem, @NonNull QChannels newItem) {
            return oldItem.equals(newItem);
        }
    };

    public ChannelsAdapter(ChannelClickCallback callback) {
        super(DIFF_CALLBACK);
        this.callback = callback;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.syrano.mavensmark.R.layout.layout_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        QChannels channel = getItem(position);
        // A paging placeholder keeps the row as it is until the channel arrives.
        if (channel == null) {
            return;
        }
        CheckBox checkBox = holder.itemView.findViewById(com.syrano.mavensmark.R.id.checkBox);
        checkBox.setText(channel.getName());
        checkBox.setChecked(channel.getEnabled());
        // Set on every bind because holders are recycled; a listener left from an earlier bind
        // would carry another channel and position.
        checkBox.setOnClickListener(new ChannelClickListener(holder, channel, callback, position));
    }

    public static final class ChannelViewHolder extends RecyclerView.ViewHolder {
        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
