/*
 * Loads bitmaps from asset or absolute paths and turns content, document and file URIs into
 * file-system paths. getPathFromUri picks a branch from the URI's authority and scheme. Each
 * content lookup goes through queryDataColumn, which reads the _data column of the first matching
 * row. The shared bitmapCache is created when the class loads.
 */
package editor.video.maker.glitch.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import editor.video.maker.glitch.manager.SkuManager;

import java.io.IOException;
import java.io.InputStream;

public class MediaUtils {

    public static BitmapCache bitmapCache = new BitmapCache();

    /**
     * Strips the ///android_asset/ prefix first. After that, a leading slash means a file path
     * decoded from disk, and anything else is opened from the assets folder. Example:
     * "///android_asset/fx/a.png" becomes "fx/a.png" and is read as an asset, while
     * "/sdcard/a.png" is decoded as a file. Returns null when the asset cannot be opened.
     */
    public static Bitmap loadBitmap(Context context, String asset) {
        if (asset.startsWith("///android_asset/")) {
            asset = asset.substring("///android_asset/".length());
        }
        if (asset.startsWith("/")) {
            return BitmapFactory.decodeFile(asset);
        }
        try (InputStream stream = context.getAssets().open(asset)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Only on API 19 and higher are document URIs split by provider; below that, or for
     * non-document URIs, the URI scheme decides. Content URIs query _data directly and file URIs
     * return their own path. Any unmatched case returns null, for example a non-primary storage
     * volume or an unknown media type.
     */
    @SuppressLint("NewApi")
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if (SkuManager.hasKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // The document id has the form volume:relative path, so primary:DCIM/a.mp4 gives
                // the external storage directory plus /DCIM/a.mp4.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // Only a downloads document id that is a number maps to a row. Any other id, such
                // as msf:31, leaves the path null.
                try {
                    // The numeric document id is appended as the row id of the public downloads
                    // URI, and that row's _data column is read.
                    path = queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(DocumentsContract.getDocumentId(uri))), null, null);
                } catch (NumberFormatException e) {
                    path = null;
                }
            } else if (isMediaDocument(uri)) {
                Uri contentUri;
                // Media ids look like video:1234: the prefix picks the MediaStore table and the
                // number fills the _id selection.
                String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
                String type = idParts[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = null;
                }
                if (contentUri != null) {
                    path = queryDataColumn(context, contentUri, "_id=?", new String[]{idParts[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * Asks only for the _data column and returns it from the first row. Returns null when the
     * resolver gives no cursor or no rows, and getColumnIndexOrThrow throws if the provider lacks
     * the column. The finally block closes the cursor on every path, including the early return.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * These three checks compare only the authority, so getPathFromUri calls them after it has
     * confirmed a document URI.
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

}
