// Stand-in for the old YouTube player library (com.pierfrancescosoffritti.youtubeplayer), which
// cannot be had: what a player listener is told. Only onReady is used.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerListener {
    void onReady();
}
