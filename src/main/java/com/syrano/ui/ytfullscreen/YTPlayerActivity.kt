/*
 * Plays one YouTube video full screen. The id comes from the "videoId" extra, and the video is
 * loaded from its start once the player view reports it is ready.
 */
package com.syrano.ui.ytfullscreen

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.syrano.mavensmark.R

/** Plays the video of extra "videoId" on its own screen. */
class YTPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ytplayer)
        // Without the extra, the screen closes before the player is set up.
        val videoId = intent.getStringExtra("videoId") ?: return finish()
        val playerView = findViewById<YouTubePlayerView>(R.id.youtubePlayerViewFullscreen)
        // As a lifecycle observer, the player view follows the activity's lifecycle.
        lifecycle.addObserver(playerView)
        playerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                youTubePlayer.loadVideo(videoId, 0f)
            }
        })
    }
}
