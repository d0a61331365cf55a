/*
 * RecyclerView adapter that shows each string of a list as a chip. It inflates one chip layout per
 * row and writes the string at that position into the chip's text view. The list is kept by
 * reference and read on every count and bind, so a change to it shows only after the adapter is
 * notified.
 */
package channels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class ChannelChipsAdapter extends RecyclerView.Adapter<ChannelChipsAdapter.ChipViewHolder> {
    public List<String> channelNames;

    @NotNull
    @Override
    public ChipViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so that the layout parameters are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(com.syrano.mavensmark.R.layout.layout_recyclerview_channel_chip, parent, false);
        return new ChipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull ChipViewHolder holder, int position) {
        // The position lies between 0 and size minus 1, as reported by getItemCount, so with three
        // names the binds use indexes 0, 1 and 2.
        String tag = this.channelNames.get(position);
        TextView textViewTag = holder.itemView.findViewById(com.syrano.mavensmark.R.id.textViewTag);
        textViewTag.setText(tag);
    }

    @Override
    public int getItemCount() {
        return this.channelNames.size();
    }

    public ChannelChipsAdapter(@NotNull List<String> listOfChannels) {
        super();
        this.channelNames = listOfChannels;
    }

    /**
     * Keeps no view references, so the text view is looked up again on every bind.
     */
    public static final class ChipViewHolder extends RecyclerView.ViewHolder {
        public ChipViewHolder(@NotNull View itemView) {
            super(itemView);
        }
    }
}
