package app.feed.adapter.holder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrano.richlink.RichLinkListener;

import org.jetbrains.annotations.NotNull;

import app.main.utils.listeners.QueueActionListener;
import app.util.ShareUtils;

/**
 * Keeps the activity and action listener for a rich link row; a tap on the link preview opens
 * the previewed page.
 */
public final class RichLinkViewHolder extends RecyclerView.ViewHolder implements RichLinkListener {
    public Activity activity;
    public QueueActionListener queueClickListener;

    public RichLinkViewHolder(@NotNull Activity activity, @NotNull QueueActionListener queueActionListener, @NotNull View itemView) {
        super(itemView);
        this.activity = activity;
        this.queueClickListener = queueActionListener;
    }

    @Override
    public void onClicked(@NotNull View view, @NotNull String url) {
        ShareUtils.openUrl(activity, url);
    }
}
