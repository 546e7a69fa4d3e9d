package com.afollestad.easyvideoplayer;

import android.net.Uri;

/**
 * Stand-in for the video player library's callback. The stand-in player calls onStarted when
 * playback starts and onPaused when it pauses; the other events never come from it.
 */
public interface EasyVideoCallback {
    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onCompletion(EasyVideoPlayer player);

    void onError(EasyVideoPlayer player, Exception e);

    void onRetry(EasyVideoPlayer player, Uri source);

    void onSubmit(EasyVideoPlayer player, Uri source);

    void onBuffering(int percent);
}
