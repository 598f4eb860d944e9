package com.potyvideo.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for AndExoPlayer's video view (a video player, not served here). It keeps the source
 * it is given and plays nothing.
 */
public class AndExoPlayerView extends FrameLayout {
    private String source;
    private final Player player = new Player();

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public Player getPlayer() {
        return player;
    }

    /** The player behind the view: never playing nor loading. */
    public static class Player {
        public boolean isPlaying() {
            return false;
        }

        public boolean isLoading() {
            return false;
        }

        public void release() {
        }
    }
}
