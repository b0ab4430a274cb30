// Stand-in for the old YouTube player library (com.pierfrancescosoffritti.youtubeplayer), which
// cannot be had: a listener that does nothing unless a method is overridden.
package com.pierfrancescosoffritti.youtubeplayer.player;

public class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    @Override
    public void onReady() {
    }
}
