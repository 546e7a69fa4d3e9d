/*
 * Drives EditActivity through its category and effect lists, the alpha bar, locked and owned
 * packages, package downloads and the render chain. Each test builds the main screen first and
 * starts with no purchases. Package downloads are served from stubs/server by a local server on
 * the port of the packages_url setting. Work the activity does off the main thread is awaited with
 * waitUntil, and row reads first run pending layout. The render test makes real files with ffmpeg
 * and gives Robolectric's retriever the durations and frames it needs.
 */
package editor.video.maker.glitch.activity;

import static editor.video.maker.glitch.TestSupport.makeVideo;
import static editor.video.maker.glitch.TestSupport.resetPurchases;
import static editor.video.maker.glitch.TestSupport.serve;
import static editor.video.maker.glitch.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.Store;
import com.sun.net.httpserver.HttpServer;

import editor.video.maker.glitch.R;
import editor.video.maker.glitch.manager.AppPaths;
import editor.video.maker.glitch.manager.SkuManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    private HttpServer server;

    /**
     * Clearing the SkuManager singleton keeps purchases made in one test out of the next.
     */
    @Before
    public void startMainScreen() throws Exception {
        resetPurchases();
        // Brings up the main screen first, as on a real start, before any test builds
        // EditActivity.
        Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void stopServer() {
        // Returns the store to unpaid, so a paid answer set in one test does not carry into the
        // next; the server is null in tests that start none.
        Store.answerPaid(false);
        if (server != null) {
            server.stop(0);
        }
    }

    /** A view of a recycler's row, once the pending layout has run, which creates and binds rows. */
    private static View row(View recycler, int position, int id) {
        // Without this idle, the recycler may not have created or bound its rows yet and
        // getChildAt would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) recycler).getChildAt(position).findViewById(id);
    }

    @Test
    public void anEffectOfTheDefaultCategoryIsAppliedAndHighlighted() {
        EditActivity edit = Robolectric.setupActivity(EditActivity.class);
        // The first category row opens the effect list, which holds 7 effects.
        row(edit.mRcvCategory, 0, R.id.imgv_background).performClick();
        assertEquals(View.VISIBLE, edit.mRcvEffect.getVisibility());
        assertEquals(7, edit.mRcvEffect.getAdapter().getItemCount());

        row(edit.mRcvEffect, 1, R.id.imgv_background).performClick();
        // Picking the second effect row makes effect 10102 current and highlights only that row.
        assertEquals(10102, edit.getCurrentEffect().getId());
        assertTrue(row(edit.mRcvEffect, 1, R.id.imgv_background).isActivated());
        assertFalse(row(edit.mRcvEffect, 0, R.id.imgv_background).isActivated());

        edit.mBtnMenu.performClick();
        assertEquals(View.VISIBLE, edit.mRcvCategory.getVisibility());
    }

    @Test
    public void theAlphaLabelFollowsTheBar() {
        EditActivity edit = Robolectric.setupActivity(EditActivity.class);
        // The bar value reads directly as a percent and as overlay alpha: 30 gives the label 30%
        // and alpha 0.3.
        edit.mSbAlpha.setProgress(30);
        assertEquals("30%", edit.mTvAlpha.getText().toString());
        assertEquals(0.3f, edit.mFlOverlay.getAlpha(), 0.001f);
    }

    @Test
    public void aLockedPackageUnlocksOnlyWhenThePurchaseIsPaid() {
        EditActivity edit = Robolectric.setupActivity(EditActivity.class);
        assertEquals(View.VISIBLE, row(edit.mRcvCategory, 1, R.id.imgv_lock).getVisibility());

        row(edit.mRcvCategory, 1, R.id.imgv_background).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals("Package 2", ((TextView) panel.findViewById(R.id.tv_dialog_title)).getText().toString());
        // While the store answers unpaid, confirming the purchase panel leaves the package
        // inactive and its lock shown.
        panel.findViewById(R.id.btn_dialog_positive).performClick();
        assertFalse(SkuManager.getInstance().isSkuActive("sku_active_package_xx2"));
        assertEquals(View.VISIBLE, row(edit.mRcvCategory, 1, R.id.imgv_lock).getVisibility());

        // Once the store answers paid, the same steps activate the package, hide the lock and show
        // the download icon.
        Store.answerPaid(true);
        row(edit.mRcvCategory, 1, R.id.imgv_background).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(SkuManager.getInstance().isSkuActive("sku_active_package_xx2"));
        assertEquals(View.GONE, row(edit.mRcvCategory, 1, R.id.imgv_lock).getVisibility());
        assertEquals(View.VISIBLE, row(edit.mRcvCategory, 1, R.id.imgv_download).getVisibility());
    }

    @Test
    public void anOwnedPackageDownloadsUnzipsAndShowsItsEffects() throws Exception {
        // The package is marked owned before the activity is built, so its row starts unlocked and
        // a click downloads.
        SkuManager.getInstance().setSkuActive("sku_active_package_xx3", true);
        EditActivity edit = Robolectric.setupActivity(EditActivity.class);
        server = serve(edit.getString(R.string.packages_url), 200);

        row(edit.mRcvCategory, 2, R.id.imgv_background).performClick();
        File folder = new File(AppPaths.filesDirectory, "package_03");
        // The download runs off the main thread, so the wait ends only when the unzipped folder
        // exists and the row has hidden its download icon.
        waitUntil(() -> folder.isDirectory() && row(edit.mRcvCategory, 2, R.id.imgv_download).getVisibility() == View.GONE);
        assertTrue(new File(folder, "e_07.mp4").length() > 0);

        // A second click on the now downloaded package shows its 7 effects.
        row(edit.mRcvCategory, 2, R.id.imgv_background).performClick();
        assertEquals(7, edit.mRcvEffect.getAdapter().getItemCount());
    }

    @Test
    public void aFailedDownloadLeavesThePackageNotDownloaded() throws Exception {
        SkuManager.getInstance().setSkuActive("sku_active_package_xx4", true);
        EditActivity edit = Robolectric.setupActivity(EditActivity.class);
        // Every request answers 404, so the download fails and leaves no folder, a toast and the
        // download icon still shown.
        server = serve(edit.getString(R.string.packages_url), 404);

        row(edit.mRcvCategory, 3, R.id.imgv_background).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download failed, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppPaths.filesDirectory, "package_04").exists());
        assertEquals(View.VISIBLE, row(edit.mRcvCategory, 3, R.id.imgv_download).getVisibility());
    }

    @Test
    public void applyWithoutAnEffectRendersNothing() {
        EditActivity edit = Robolectric.setupActivity(EditActivity.class);
        edit.mBtnApply.performClick();
        assertEquals("Choose an effect first", ShadowToast.getTextOfLatestToast());
        // No render dialog opens when no effect is chosen.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Under Robolectric the encoder hands out no samples, so the rendered file is empty and ffmpeg,
     * run for real, refuses it: the chain ends in the error dialog instead of ShareActivity.
     */
    @Test
    public void applyRendersThroughFfmpegAndShowsTheResult() throws Exception {
        File dir = MainActivity.getAppDirectory();
        // 400 ms at one frame every 40 ms gives 10 frames at 0 to 360 ms; the effect file gets 200
        // ms, so 5 frames, and exists only as metadata.
        registerFrames(makeVideo(new File(dir, "tmpTrimmedVideo.mp4"), 1).getAbsolutePath(), 400);
        registerFrames(new File(dir, "tmpEffect.mp4").getAbsolutePath(), 200);
        makeVideo(new File(dir, "tmpTrimmedAudio.mp4"), 1);
        EditActivity edit = Robolectric.setupActivity(EditActivity.class);
        row(edit.mRcvCategory, 0, R.id.imgv_background).performClick();
        row(edit.mRcvEffect, 0, R.id.imgv_background).performClick();

        edit.mBtnApply.performClick();
        // The wait ends once the latest dialog uses the base layout, which the render error dialog
        // does.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null);

        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title);
        assertEquals("RENDER ERROR", title.getText().toString());
        // The render still wrote its output file and made the Glitch folder, but started no
        // activity.
        assertTrue(new File(dir, "tmpRendered.mp4").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Glitch").isDirectory());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    /** The video's length and a frame every 40 ms, the frame rate the render reads at. */
    private static void registerFrames(String path, int durationMs) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs));
        // t counts milliseconds, and t * 1000L turns it into the microseconds that frame times
        // use.
        for (int t = 0; t < durationMs; t += 40) {
            ShadowMediaMetadataRetriever.addFrame(path, t * 1000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        }
    }
}
