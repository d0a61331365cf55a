/*
 * View holder for a text row. It holds only the row view, the host activity and the action
 * listener, and TextLinkHandler reads the activity through it to open clicked links.
 */
package app.feed.adapter.holder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import app.main.utils.listeners.QueueActionListener;

public final class QueueTextHolder extends RecyclerView.ViewHolder {
    public Activity activity;
    public QueueActionListener queueClickListener;

    public QueueTextHolder(@NotNull Activity activity, @NotNull QueueActionListener queueActionListener, @NotNull View itemView) {
        super(itemView);
        this.activity = activity;
        this.queueClickListener = queueActionListener;
    }
}
