/*
 * Wraps a string-keyed LruCache for bitmaps, created with a capacity of one eighth of
 * Runtime.maxMemory.
 */
package editor.video.maker.glitch.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache {
    LruCache<String, Bitmap> cache;

    public BitmapCache() {
        this.cache = new LruCache<>((int) (Runtime.getRuntime().maxMemory() / 8));
    }
}
