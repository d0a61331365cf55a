/*
 * Click listener for one channel row. It copies the row's checkbox state into the channel's
 * enabled flag and then passes the channel and its row position to the callback.
 */
package channels;

import android.view.View;
import android.widget.CheckBox;

import com.syrano.data.model.QChannels;

import app.main.utils.listeners.ChannelClickCallback;

public final class ChannelClickListener implements View.OnClickListener {
    public final QChannels channel;
    public final ChannelsAdapter.ChannelViewHolder holder;
    public final ChannelClickCallback clickListener;
    public final int position;

    @Override
    public final void onClick(View it) {
        // The flag is written before the callback runs, so the callback receives the channel
        // already set to the checkbox state read at click time.
        this.channel.setEnabled(((CheckBox) this.holder.itemView.findViewById(com.syrano.mavensmark.R.id.checkBox)).isChecked());
        this.clickListener.onChannelClick(this.channel, this.position);
    }

    public ChannelClickListener(ChannelsAdapter.ChannelViewHolder holder, QChannels channel, ChannelClickCallback clickListener, int position) {
        this.holder = holder;
        this.channel = channel;
        this.clickListener = clickListener;
        this.position = position;
    }
}
