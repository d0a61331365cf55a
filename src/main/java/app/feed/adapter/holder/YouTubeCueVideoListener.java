/*
 * YouTube player listener that cues the given video once the player reports that it is ready.
 */
package app.feed.adapter.holder;

import org.jetbrains.annotations.NotNull;

public final class YouTubeCueVideoListener extends com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener {
    public final String videoId;

    @Override
    public void onReady(@NotNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
        // Cueing at 0 seconds loads the video at its start but waits for the user to press play.
        youTubePlayer.cueVideo(this.videoId, 0.0F);
    }

    public YouTubeCueVideoListener(String videoId) {
        this.videoId = videoId;
    }
}
