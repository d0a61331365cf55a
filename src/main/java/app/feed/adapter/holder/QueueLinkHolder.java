/*
 * View holder for a link row. It holds the row view, activity and action listener;
 * LinkPreviewHandler reads the activity, and YouTubeVideoListener uses the listener and the player
 * view found in this row.
 */
package app.feed.adapter.holder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import app.main.utils.listeners.QueueActionListener;

public final class QueueLinkHolder extends RecyclerView.ViewHolder {
    public Activity activity;
    public QueueActionListener queueClickListener;

    public QueueLinkHolder(@NotNull Activity activity, @NotNull QueueActionListener queueActionListener, @NotNull View itemView) {
        super(itemView);
        this.activity = activity;
        this.queueClickListener = queueActionListener;
    }
}
