// Stand-in for the old YouTube player library (com.pierfrancescosoffritti.youtubeplayer), which
// cannot be had: told when a YouTubePlayerView hands over its player.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer youTubePlayer);
}
