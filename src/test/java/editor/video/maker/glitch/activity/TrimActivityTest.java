/*
 * Robolectric tests of the trim screen. Each test starts MainActivity first, and its instance
 * serves as the context for intents, cache files and the content resolver and package manager
 * shadows. A test then opens TrimActivity with a Uri as the intent data and checks the results:
 * files under MainActivity.getAppDirectory(), the next started activity, dialogs and toasts.
 * Robolectric's metadata retriever reads no real media, so every test that needs a duration
 * registers it under the exact path the activity reads from.
 */
package editor.video.maker.glitch.activity;

import static editor.video.maker.glitch.TestSupport.durationSeconds;
import static editor.video.maker.glitch.TestSupport.makeVideo;
import static editor.video.maker.glitch.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import editor.video.maker.glitch.R;
import editor.video.maker.glitch.ffmpeg.FFmpegCallbacks;
import editor.video.maker.glitch.ffmpeg.FFmpegRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrimActivityTest {
    /**
     * A new instance is built before every test, so no activity state carries over between tests.
     */
    private MainActivity main;

    @Before
    public void startMainScreen() {
        main = Robolectric.setupActivity(MainActivity.class);
    }

    private TrimActivity startTrim(Uri data) {
        // setup() drives the activity through create, start and resume, so its views and fields
        // such as mRsbTrim are ready when this returns.
        return Robolectric.buildActivity(TrimActivity.class, new Intent(main, TrimActivity.class).setData(data))
                .setup().get();
    }

    @Test
    public void trimsTheChosenRangeAndOpensTheEditor() throws Exception {
        File video = makeVideo(new File(main.getCacheDir(), "input.mp4"), 4);
        // The 4000 ms duration is registered under the file's absolute path; the shadow only
        // answers for paths registered this way.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        TrimActivity trim = startTrim(Uri.fromFile(video));

        // The range bar works in seconds: a 4000 ms duration gives it a maximum of 4, so 1 and 3
        // select a 2 s span.
        trim.mRsbTrim.setSelectedMinValue(1);
        trim.mRsbTrim.setSelectedMaxValue(3);
        // a tap away from both thumbs hands the selected range to the listener
        trim.mRsbTrim.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5000, 0, 0));
        trim.mRsbTrim.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5000, 0, 0));
        trim.findViewById(R.id.btn_apply).performClick();
        // The file checks below only run once the activity is finishing, which marks the end of
        // the apply step.
        waitUntil(trim::isFinishing);

        File trimmed = new File(MainActivity.getAppDirectory(), "tmpTrimmedVideo.mp4");
        // 3 − 1 = 2 seconds expected; the 0.3 tolerance accepts 1.7 to 2.3 s.
        assertEquals(2.0, durationSeconds(trimmed), 0.3);
        assertTrue(new File(MainActivity.getAppDirectory(), "tmpTrimmedAudio.mp4").length() > 0);
        // getNextStartedActivity returns the intent that the trim screen recorded through
        // startActivity.
        assertEquals(EditActivity.class.getName(),
                shadowOf(trim).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copiesAContentUriBeforeTrimming() throws Exception {
        File video = makeVideo(new File(main.getCacheDir(), "picked.mp4"), 2);
        Uri picked = Uri.parse("content://media/external/video/media/7");
        // The shadow resolver serves this stream only for this exact Uri.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new FileInputStream(video));
        File copy = new File(MainActivity.getAppDirectory(), "tmpInput.mp4");
        // The duration is registered for the copy in the app directory, not for the content Uri,
        // so it is only found if the activity reads the copied file.
        ShadowMediaMetadataRetriever.addMetadata(copy.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");

        TrimActivity trim = startTrim(picked);
        // A 2000 ms duration gives an absolute maximum of 2, so reaching it shows that the copy
        // finished and was measured.
        waitUntil(() -> trim.mRsbTrim.getAbsoluteMaxValue().intValue() == 2);

        assertEquals(video.length(), copy.length());
    }

    @Test
    public void aContentUriThatCannotBeReadShowsTheErrorAndOkCloses() throws Exception {
        Uri broken = Uri.parse("content://media/external/video/media/8");
        // The first read fails, so the copy from this Uri cannot succeed.
        shadowOf(main.getContentResolver()).registerInputStream(broken, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("gone");
            }
        });
        TrimActivity trim = startTrim(broken);
        // A latest dialog without this title view does not end the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("UNKNOWN ERROR", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        ((Button) dialog.findViewById(R.id.btn_dialog_positive)).performClick();
        assertTrue(trim.isFinishing());
    }

    @Test
    public void cutProgressIsMeasuredAgainstTheCutsLength() throws Exception {
        File video = makeVideo(new File(main.getCacheDir(), "input.mp4"), 4);
        // The runner is called directly, without the trim screen.
        FFmpegRunner runner = FFmpegRunner.getInstance(main);
        // CopyOnWriteArrayList lets the wait read the list while the listener may be adding to it
        // from another thread.
        List<Double> progress = new CopyOnWriteArrayList<>();
        runner.setProgressListener(progress::add);
        runner.cutVideo(video.getAbsolutePath(), new File(main.getCacheDir(), "cut.mp4").getAbsolutePath(),
                "00:00:01.000", "00:00:02.000", new FFmpegCallbacks.OutputListener() {
                    @Override
                    public void onOutputLine(String line) {
                    }

                    @Override
                    public void onProcessExit(int exitVal) {
                    }
                });
        waitUntil(() -> !progress.isEmpty());

        // The last progress value must be within 1 of 100, which means progress is a percentage of
        // the cut and not of the 4 s input.
        assertEquals(100, progress.get(progress.size() - 1), 1);
    }

    @Test
    public void aFileThatCannotBeCutStaysOnTheTrimScreen() throws Exception {
        File broken = new File(main.getCacheDir(), "broken.mp4");
        // The file holds text, but a duration is still registered for it, so the screen opens
        // normally and only the cut fails.
        Files.write(broken.toPath(), "not a video".getBytes());
        ShadowMediaMetadataRetriever.addMetadata(broken.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        TrimActivity trim = startTrim(Uri.fromFile(broken));
        trim.findViewById(R.id.btn_apply).performClick();
        // The wait ends when the latest dialog closes or when the activity finishes, so a wrong
        // success path still reaches the asserts below.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() || trim.isFinishing());

        assertFalse(trim.isFinishing());
        assertNull(shadowOf(trim).getNextStartedActivity());
        assertEquals("Sorry, this file could not be trimmed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiesADownloadWhoseIdIsNotANumber() throws Exception {
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        // A provider registered for the downloads authority makes DocumentsContract accept the Uri
        // built below as a document Uri.
        shadowOf(main.getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        // Long.parseLong would throw NumberFormatException on the id "msf:31", so the test needs
        // the stream to be copied.
        Uri picked = DocumentsContract.buildDocumentUri(downloads, "msf:31");
        File video = makeVideo(new File(main.getCacheDir(), "download.mp4"), 2);
        shadowOf(main.getContentResolver()).registerInputStream(picked, new FileInputStream(video));
        ShadowMediaMetadataRetriever.addMetadata(new File(MainActivity.getAppDirectory(), "tmpInput.mp4")
                .getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");

        TrimActivity trim = startTrim(picked);
        // The test passes once the wait ends; there is no assertion after it.
        waitUntil(() -> trim.mRsbTrim.getAbsoluteMaxValue().intValue() == 2);
    }
}
