package app.gallery.adapter;

import android.view.View;

import app.main.utils.listeners.QueueActionListener;

/**
 * Passes the whole images array on click. A null listener makes the click do nothing.
 */
public final class SelectedTagClickListener implements View.OnClickListener {


    public final String[] images;
    public final QueueActionListener listener;

    @Override
    public final void onClick(View it) {
        if (listener != null) {
            listener.imageClickListener(images);
        }
    }

    public SelectedTagClickListener(QueueActionListener listener, String[] images) {
        this.listener = listener;
        this.images = images;
    }
}
