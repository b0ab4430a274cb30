// Stand-in for the old YouTube player library (com.pierfrancescosoffritti.youtubeplayer), which
// cannot be had: a player that plays nothing and keeps the id of the video it was asked to load.
package com.pierfrancescosoffritti.youtubeplayer.player;

public class YouTubePlayer {

    private final YouTubePlayerView view;
    private String videoId;

    YouTubePlayer(YouTubePlayerView view) {
        this.view = view;
    }

    /** The stand-in is ready at once, so the listener is told so straight away. */
    public void addListener(YouTubePlayerListener listener) {
        listener.onReady();
    }

    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        view.showVideo(videoId);
    }

    /** The id last given to loadVideo, or null. */
    public String getVideoId() {
        return videoId;
    }
}
