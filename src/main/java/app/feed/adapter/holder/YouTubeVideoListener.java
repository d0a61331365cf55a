/*
 * Full-screen listener for a link row's YouTube player. Entering full screen hands the video id to
 * the row's action listener, which gives the caller the chance to show the video its own way.
 * Leaving full screen is ignored.
 */
package app.feed.adapter.holder;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class YouTubeVideoListener implements com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener {
    public final QueueLinkHolder holder;
    public final String videoId;

    @Override
    public void onYouTubePlayerExitFullScreen() {
    }

    /**
     * Passes the video id to the row's action listener before calling into the player view.
     * onYouTubePlayerExitFullScreen() does nothing.
     */
    @Override
    public void onYouTubePlayerEnterFullScreen() {
        this.holder.queueClickListener.fullscreenClickListener(this.videoId);
        ((YouTubePlayerView) this.holder.itemView.findViewById(com.syrano.mavensmark.R.id.youtube_player_view)).exitFullScreen();
    }

    /**
     * Both values are fixed when the listener is built, so each instance serves one row and one
     * video id.
     */
    public YouTubeVideoListener(QueueLinkHolder holder, String videoId) {
        this.holder = holder;
        this.videoId = videoId;
    }
}
