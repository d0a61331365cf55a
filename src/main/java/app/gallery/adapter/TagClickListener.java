package app.gallery.adapter;

import android.view.View;

import app.main.utils.listeners.QueueActionListener;

/**
 * Passes the full images array to the listener on click. Nothing happens when the listener is null.
 */
public final class TagClickListener implements View.OnClickListener {


    public final String[] images;
    public final QueueActionListener listener;

    @Override
    public final void onClick(View it) {
        if (listener != null) {
            listener.imageClickListener(images);
        }
    }

    public TagClickListener(QueueActionListener listener, String[] images) {
        this.listener = listener;
        this.images = images;
    }
}
