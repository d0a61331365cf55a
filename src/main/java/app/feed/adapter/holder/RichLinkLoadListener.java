/*
 * Load callback for a rich link preview. It shows the preview view in the holder's row when the
 * load succeeds and sets it to GONE otherwise, so a failed preview takes no space in the row.
 */
package app.feed.adapter.holder;

import android.view.View;

import com.syrano.richlink.RichLinkViewSyrano;

import org.jetbrains.annotations.Nullable;

import app.main.richlink.RichLinkCallback;

public final class RichLinkLoadListener implements RichLinkCallback {

    public final RichLinkViewHolder holder;

    @Override
    public void onLoaded(boolean result) {
        // The view is looked up on each result, so the callback acts on whatever row the holder
        // shows at that moment.
        RichLinkViewSyrano richLinkView = holder.itemView.findViewById(com.syrano.mavensmark.R.id.richLinkView);
        richLinkView.setVisibility(result ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(@Nullable Exception e) {
    }

    public RichLinkLoadListener(RichLinkViewHolder holder) {
        this.holder = holder;
    }
}
