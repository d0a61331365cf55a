package app.feed.adapter.holder;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class YouTubeVideoListener implements k.a.a.a.b.h.c {
    public final QueueLinkHolder holder;
    public final String videoId;

    @Override
    public void c() {
    }

    /**
     * Passes the video id to the row's action listener before calling into the player view. c()
     * does nothing.
     */
    @Override
    public void i() {
        this.holder.queueClickListener.onVideoClick(this.videoId);
        ((YouTubePlayerView) this.holder.itemView.findViewById(com.syrano.mavensmark.R.id.youtube_player_view)).f_3.j.c();
    }

    public YouTubeVideoListener(QueueLinkHolder holder, String videoId) {
        this.holder = holder;
        this.videoId = videoId;
    }
}
