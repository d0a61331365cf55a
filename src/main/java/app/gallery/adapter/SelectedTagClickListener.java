package app.gallery.adapter;

import android.view.View;

import app.main.utils.listeners.QueueActionListener;

/**
 * Passes the whole tags array on click. A null listener makes the click do nothing.
 */
public final class SelectedTagClickListener implements View.OnClickListener {


    public final String[] tags;
    public final QueueActionListener listener;

    @Override
    public final void onClick(View it) {
        if (listener != null) {
            listener.imageClickListener(tags);
        }
    }

    public SelectedTagClickListener(QueueActionListener listener, String[] tags) {
        this.listener = listener;
        this.tags = tags;
    }
}
