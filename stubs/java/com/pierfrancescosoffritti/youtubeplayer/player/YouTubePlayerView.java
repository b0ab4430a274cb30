// Stand-in for the old YouTube player library (com.pierfrancescosoffritti.youtubeplayer), which
// cannot be had: instead of the video it shows a line of text with the id of the loaded video.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout {

    private final TextView label;
    private final YouTubePlayer player = new YouTubePlayer(this);

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Hands this view's one player to the listener at once; network events are not watched. */
    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        initListener.onInitSuccess(player);
    }

    /** The id of the video the player last loaded, or null. */
    public String getVideoId() {
        return player.getVideoId();
    }

    /** Lets the player go: the stand-in plays nothing, so it only clears the shown line. */
    public void release() {
        label.setText("");
    }

    void showVideo(String videoId) {
        label.setText("Video " + videoId);
    }
}
