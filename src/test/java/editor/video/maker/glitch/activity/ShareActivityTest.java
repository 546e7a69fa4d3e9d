/*
 * Checks ShareActivity's back button and share button. The first back shows the rating dialog, and
 * a later back returns to MainActivity when parent_activity is 0 or finishes when it is 1. Share
 * inserts the video path into MediaStore through a test provider and opens a chooser with the
 * returned content URI. Each test builds the main screen first, and startShare builds the activity
 * with the video path and parent flag.
 */
package editor.video.maker.glitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.TextView;

import editor.video.maker.glitch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * No file exists at this path; the tests only hand it on and compare it.
     */
    private static final String VIDEO = "/sdcard/Glitch/Glitch_1.mp4";
    private MainActivity main;

    @Before
    public void startMainScreen() {
        main = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * parent is 0 for a start from the main screen and 1 for one from the gallery, as
     * GalleryActivity sends.
     */
    private ShareActivity startShare(String parent) {
        Intent intent = new Intent(main, ShareActivity.class)
                .putExtra("filePath", VIDEO).putExtra("parent_activity", parent);
        // setup runs create, start and resume, so the views and the back handling are ready.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void backAsksForARatingFirstThenReturnsToTheMainScreen() {
        ShareActivity share = startShare("0");
        // The first back shows the rating dialog instead of leaving.
        share.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("RATE US", ((TextView) rating.findViewById(R.id.tv_dialog_title)).getText().toString());
        rating.findViewById(R.id.btn_dialog_negative).performClick();
        assertFalse(rating.isShowing());
        // LATER closes the dialog without storing anything, so rating_pref still reads the default
        // 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(main).getInt("rating_pref", 0));

        // The next back with parent 0 starts MainActivity.
        share.onBackPressed();
        Intent back = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void ratingIsStoredAndBackFromTheGalleryCloses() {
        ShareActivity share = startShare("1");
        share.onBackPressed();
        // RATE stores a non-zero rating_pref and opens the store page with an ACTION_VIEW intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getInt("rating_pref", 0) != 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(share).getNextStartedActivity().getAction());

        // With parent 1 the next back finishes the activity instead of starting the main screen.
        share.onBackPressed();
        assertTrue(share.isFinishing());
    }

    /**
     * The media provider of a device that still takes file paths, as this app's target SDK
     * has it; Robolectric's own one refuses them.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test can read what the provider instance created by Robolectric received.
         */
        private static Uri insertedInto;
        private static ContentValues inserted;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            insertedInto = uri;
            inserted = values;
            // The returned URI has id 1, which is the stream URI the test expects on the send
            // intent.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The test checks only what insert received, so the other methods return empty values.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void shareAddsTheVideoToMediaStoreAndOpensTheChooser() {
        // Registering under MediaStore.AUTHORITY sends the activity's media inserts to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShareActivity share = startShare("0");
        share.findViewById(R.id.btn_share).performClick();

        // The video goes into the external video table with its file path in the DATA column.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaProvider.insertedInto);
        assertEquals(VIDEO, MediaProvider.inserted.getAsString(MediaStore.Video.Media.DATA));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The send intent's stream is the URI that insert returned, not the file path.
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
