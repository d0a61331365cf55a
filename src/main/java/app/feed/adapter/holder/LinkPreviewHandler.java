package app.feed.adapter.holder;

import android.app.Activity;
import android.widget.TextView;

public final class LinkPreviewHandler implements me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener {
    public final QueueLinkHolder holder;

    /**
     * Passes each tapped URL with the holder's activity and returns true for every URL.
     */
    @Override
    public final boolean onClick(TextView view, String url) {
        Activity activity = this.holder.activity;
        k.f.a.b.c.m.o_2.Y0(activity, url);
        return true;
    }

    public LinkPreviewHandler(QueueLinkHolder holder) {
        this.holder = holder;
    }
}
