package app.feed.adapter.holder;

import org.jetbrains.annotations.NotNull;

public final class YouTubeCueVideoListener extends k.a.a.a.b.h.a {
    public final String videoId;

    @Override
    public void j(@NotNull k.a.a.a.b.f youTubePlayer) {
        // The same stored video id is passed on every call, together with 0.0F.
        youTubePlayer.h(this.videoId, 0.0F);
    }

    public YouTubeCueVideoListener(String videoId) {
        this.videoId = videoId;
    }
}
