package com.afollestad.easyvideoplayer;

import android.net.Uri;

/**
 * Stand-in for the video player library's callback. The stand-in player calls a(player) when
 * playback starts and b(player) when it pauses; the other events never come from it.
 */
public interface EasyVideoCallback {
    void a(EasyVideoPlayer player);

    void b(EasyVideoPlayer player);

    void c(EasyVideoPlayer player);

    void d(EasyVideoPlayer player);

    void e(EasyVideoPlayer player);

    void onError(EasyVideoPlayer player, Exception e);

    void a(EasyVideoPlayer player, Uri source);

    void b(EasyVideoPlayer player, Uri source);

    void onBuffering(int percent);
}
