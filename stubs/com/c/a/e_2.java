package com.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for an image loading library, which no registry serves under this name. One chain
 * loads one image into a view: e_2.b(context).a(source)[.a(placeholder).b(error).b()].a(view).
 * The source may be a file:///android_asset/ URL, an absolute path, a file Uri (a video gives its
 * first frame) or an http(s) URL, which is fetched off the main thread. Where nothing decodes, the
 * view shows the error drawable, if one was given.
 */
public class e_2 {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Context context;
    private String source;
    private int placeholderRes;
    private int errorRes;

    private e_2(Context context) {
        this.context = context;
    }

    public static e_2 b(Context context) {
        return new e_2(context);
    }

    public e_2 a(String source) {
        this.source = source;
        return this;
    }

    public e_2 a(Uri source) {
        return a(source.toString());
    }

    /** The drawable shown while the image loads. */
    public e_2 a(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    /** The drawable shown when the image can't be loaded. */
    public e_2 b(int errorRes) {
        this.errorRes = errorRes;
        return this;
    }

    /** Scales the image to the view, which an ImageView does already. */
    public e_2 b() {
        return this;
    }

    public void a(final ImageView view) {
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        if (source.startsWith("http://") || source.startsWith("https://")) {
            new Thread(() -> {
                Bitmap bitmap = decodeUrl();
                new Handler(Looper.getMainLooper()).post(() -> show(view, bitmap));
            }).start();
        } else {
            show(view, decodeLocal());
        }
    }

    private void show(ImageView view, Bitmap bitmap) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (errorRes != 0) {
            view.setImageResource(errorRes);
        }
    }

    private Bitmap decodeUrl() {
        try (InputStream in = new URL(source).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decodeLocal() {
        if (source.startsWith(ASSET_PREFIX)) {
            try (InputStream in = context.getAssets().open(source.substring(ASSET_PREFIX.length()))) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        String path = source.startsWith("file:") ? Uri.parse(source).getPath() : source;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(path);
                bitmap = retriever.getFrameAtTime(0);
            } catch (RuntimeException | IOException e) {
                bitmap = null;
            }
        }
        return bitmap;
    }
}
