/*
 * Link click listener for a header row that opens the clicked URL through ShareUtils, using the
 * activity held by the row's holder.
 */
package app.feed.adapter.holder;

import android.app.Activity;
import android.widget.TextView;

import app.util.ShareUtils;

public final class HeaderLinkHandler implements me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener {
    public final QueueHeaderHolder holder;

    @Override
    public final boolean onClick(TextView view, String url) {
        Activity activity = this.holder.activity;
        ShareUtils.openUrl(activity, url);
        // Returning true tells BetterLinkMovementMethod that the click is handled, so it does not
        // run its default link handling.
        return true;
    }

    public HeaderLinkHandler(QueueHeaderHolder holder) {
        this.holder = holder;
    }
}
