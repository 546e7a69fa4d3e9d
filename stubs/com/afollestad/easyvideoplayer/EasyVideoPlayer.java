package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the video player library, a video renderer that is not rebuilt here: a plain view
 * that keeps its source, position and play state and reports start and pause to its callback.
 */
public class EasyVideoPlayer extends FrameLayout {
    private EasyVideoCallback callback;
    private Uri source;
    private int position;
    private boolean playing;
    private boolean controlsShown;

    public EasyVideoPlayer(Context context) {
        super(context);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setSource(Uri source) {
        this.source = source;
        this.position = 0;
    }

    /** Starts playback. */
    public void start() {
        playing = true;
        callback.onStarted(this);
    }

    /** Pauses playback. */
    public void pause() {
        if (playing) {
            playing = false;
            callback.onPaused(this);
        }
    }

    /** Releases the player. */
    public void release() {
        playing = false;
        source = null;
    }

    /** Seeks to a position in milliseconds. */
    public void seekTo(int positionMs) {
        position = positionMs;
    }

    /** Lets the user use the playback controls, shown at once if andShow. */
    public void enableControls(boolean andShow) {
        controlsShown = andShow;
    }

    /** Hides the playback controls and lets the user no longer use them. */
    public void disableControls() {
        controlsShown = false;
    }
}
