/*
 * Edits a trimmed video with one chosen effect and renders the result. onCreate wires up the
 * player, the alpha bar and a category list. Picking a category downloads its package, offers its
 * purchase or shows its effects, and picking an effect sets currentEffect and the preview image.
 * Apply starts RenderTask only when currentEffect is set: it blends the trimmed video with the
 * effect clip, encodes the frames to a temporary file, has ffmpeg add the trimmed audio and
 * reports back through onRenderFinished. The watermark follows the sku state in both the preview
 * and the render.
 */
package editor.video.maker.glitch.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.android.vending.billing.Store;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

import editor.video.maker.glitch.R;
import editor.video.maker.glitch.adapter.CategoryAdapter;
import editor.video.maker.glitch.adapter.EffectAdapter;
import editor.video.maker.glitch.effects.EffectCatalog;
import editor.video.maker.glitch.ffmpeg.FFmpegCallbacks;
import editor.video.maker.glitch.ffmpeg.FFmpegRunner;
import editor.video.maker.glitch.gl.TextureBlender;
import editor.video.maker.glitch.manager.AppPaths;
import editor.video.maker.glitch.manager.SkuManager;
import editor.video.maker.glitch.model.Item;
import editor.video.maker.glitch.model.ItemGroup;
import editor.video.maker.glitch.util.MediaUtils;
import editor.video.maker.glitch.util.ZipExtractor;
import editor.video.maker.glitch.view.BaseDialog;
import editor.video.maker.glitch.view.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;

import org.apache.commons.io.IOUtils;

/**
 * Effect editor for the trimmed video. Effects come in categories: the bundled one, and packages
 * that are downloaded, some of them sold. The chosen effect's preview lies over the player at the
 * alpha of the side bar. Apply renders every frame with the effect clip blended over it, adds the
 * trimmed audio back with ffmpeg and opens ShareActivity.
 */
public class EditActivity
        extends Activity
        implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        EasyVideoCallback,
        FFmpegRunner.ProgressListener,
        Store.PurchaseListener {

    /**
     * The sku whose active state hides the preview's app name and keeps the watermark out of the
     * render.
     */
    private static final String WATERMARK_SKU = "sku_remove_watermark";
    private static final String VIDEO_MIME = "video/avc";
    /**
     * Frames per second of the render: the loop steps 1000 / 25 = 40 ms per frame, and the encoder
     * is given the same rate.
     */
    private static final int FRAME_RATE = 25;
    /**
     * Passed to eglChooseConfig as an attribute key with value 1, asking for a config whose
     * surfaces can feed the encoder's input surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    /**
     * Each dequeueOutputBuffer call waits up to 10000 microseconds, so at the end of the stream
     * 100 empty polls allow about one second.
     */
    private static final long DRAIN_TIMEOUT_US = 10000;
    /**
     * At the end of the stream the encoder gets this many empty polls to hand over its last
     * samples.
     */
    private static final int END_OF_STREAM_POLLS = 100;

    @BindView(R.id.rl_root)
    RelativeLayout mRlRoot;
    @BindView(R.id.btn_apply)
    ImageButton mBtnApply;
    @BindView(R.id.btn_cancel)
    ImageButton mBtnCancel;
    @BindView(R.id.btn_menu)
    ImageButton mBtnMenu;
    @BindView(R.id.btn_premium)
    ImageButton mBtnPremium;
    @BindView(R.id.ll_video_player)
    LinearLayout mLlVideoPlayer;
    @BindView(R.id.rl_effect_container)
    RelativeLayout mRlEffectContainer;
    @BindView(R.id.rcv_category)
    RecyclerView mRcvCategory;
    @BindView(R.id.rcv_effect)
    RecyclerView mRcvEffect;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.fl_overlay)
    FrameLayout mFlOverlay;
    @BindView(R.id.sb_alpha)
    VerticalSeekBar mSbAlpha;
    @BindView(R.id.tv_alpha)
    TextView mTvAlpha;
    @BindView(R.id.btn_play)
    ImageButton mBtnPlay;

    /**
     * Holds which skus are active; it is read for the watermark and updated after a paid purchase.
     */
    private SkuManager skuManager;
    private EasyVideoPlayer mEvpPlayer;
    private ImageView overlayView;
    private CategoryAdapter categoryAdapter;
    /**
     * Null until applyEffect runs; startRender refuses to render while it is null.
     */
    private Item currentEffect;
    /**
     * Both trimmed files live in the app directory under fixed names. The video is the preview
     * source and the render's frame source; the audio is used only by ffmpeg.
     */
    private File trimmedVideoFile;
    private File trimmedAudioFile;
    /**
     * Created fresh for each render and dismissed in onRenderFinished.
     */
    private ProgressDialog renderProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);

        skuManager = SkuManager.getInstance();
        trimmedVideoFile = new File(MainActivity.getAppDirectory(), "tmpTrimmedVideo.mp4");
        trimmedAudioFile = new File(MainActivity.getAppDirectory(), "tmpTrimmedAudio.mp4");

        mEvpPlayer = new EasyVideoPlayer(this);
        mLlVideoPlayer.addView(mEvpPlayer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEvpPlayer.setCallback(this);
        mEvpPlayer.setSource(Uri.fromFile(trimmedVideoFile));

        overlayView = new ImageView(this);
        // FIT_XY stretches the effect thumbnail over the whole overlay, just as the render
        // stretches each clip frame to the video size.
        overlayView.setScaleType(ImageView.ScaleType.FIT_XY);
        mFlOverlay.addView(overlayView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mSbAlpha.setOnSeekBarChangeListener(this);
        // Called once by hand so the overlay alpha and the percent label match the bar's starting
        // progress before the user moves it.
        onProgressChanged(mSbAlpha, mSbAlpha.getProgress(), false);

        mBtnApply.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnMenu.setOnClickListener(this);
        mBtnPremium.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);
        // Sets the watermark's visibility from the sku state at start; onPurchaseFinished runs it
        // again after a purchase.
        updateWatermark();

        categoryAdapter = new CategoryAdapter(this, buildCategories());
        mRcvCategory.setAdapter(categoryAdapter);
    }

    /**
     * The bundled effects first, then packages 02 to 09, each sold under its own sku, kept in the
     * folder of its name and downloaded from the packages_url setting.
     */
    private ItemGroup[] buildCategories() {
        // The order here sets the category order: index i holds package number i + 2.
        Item[][] packages = {EffectCatalog.package02Effects, EffectCatalog.package03Effects,
                EffectCatalog.package04Effects, EffectCatalog.package05Effects, EffectCatalog.package06Effects,
                EffectCatalog.package07Effects, EffectCatalog.package08Effects, EffectCatalog.package09Effects};
        // One extra slot for the bundled category at index 0, giving nine categories.
        ItemGroup[] categories = new ItemGroup[packages.length + 1];
        // The bundled category's download URL is the empty string, which hasDownloadedPackage
        // checks for.
        categories[0] = new ItemGroup("Default", "file:///android_asset/category/package_01.jpg",
                EffectCatalog.defaultEffects, false, "", "", "");
        for (int i = 0; i < packages.length; i++) {
            // For i = 0 the number is 2, so the folder is package_02, the sku is
            // sku_active_package_xx2 and the zip is package_02.zip under the packages_url setting.
            int number = i + 2;
            String folder = "package_0" + number;
            categories[i + 1] = new ItemGroup("Package " + number, "file:///android_asset/category/" + folder + ".jpg",
                    packages[i], true, "sku_active_package_xx" + number, folder,
                    getString(R.string.packages_url) + folder + ".zip");
        }
        return categories;
    }

    /**
     * A package counts as downloaded when its URL is the empty string or when its folder exists
     * under the files directory; the folder's contents are not checked.
     */
    public boolean hasDownloadedPackage(ItemGroup category) {
        return category.downloadUrl.equals("") || new File(AppPaths.filesDirectory + category.folder).isDirectory();
    }

    /**
     * Shows the category's effects in place of the category list; btn_menu goes back.
     */
    public void showEffectCategory(ItemGroup category) {
        mRcvEffect.setAdapter(new EffectAdapter(this, category.getItems()));
        showEffects(true);
    }

    /**
     * Switches between the category list and the effect list; the menu button is visible only
     * while the effects show.
     */
    private void showEffects(boolean effects) {
        mRcvCategory.setVisibility(effects ? View.GONE : View.VISIBLE);
        mRcvEffect.setVisibility(effects ? View.VISIBLE : View.GONE);
        mBtnMenu.setVisibility(effects ? View.VISIBLE : View.GONE);
    }

    /**
     * The row shows the clock until the download starts, then the progress bar.
     */
    public void onPackageSelected(ItemGroup category, int position) {
        category.setDownloadState(1);
        categoryAdapter.notifyDataSetChanged();
        new DownloadPackageTask(category).execute();
    }

    /**
     * Asks before buying. BUY passes the group's data field to Store.purchase with this activity
     * as listener, so the result comes back to onPurchaseFinished.
     */
    public void showPurchasePanel(final ItemGroup category) {
        MessageDialog panel = new MessageDialog(this);
        panel.setTitle(category.label);
        panel.setMessage("Unlock " + category.label + "?");
        panel.setPositiveButton("BUY", new BaseDialog.DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, int which, View view) {
                dialog.dismiss();
                Store.purchase(EditActivity.this, category.data, EditActivity.this);
            }
        });
        panel.setNegativeButton("CANCEL", new BaseDialog.DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, int which, View view) {
                dialog.dismiss();
            }
        });
        panel.show();
    }

    @Override
    public void onPurchaseFinished(String sku, boolean paid) {
        if (paid) {
            skuManager.setSkuActive(sku, true);
            categoryAdapter.notifyDataSetChanged();
            updateWatermark();
        } else {
            Toast.makeText(this, "The purchase was not completed", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateWatermark() {
        tvAppName.setVisibility(skuManager.isSkuActive(WATERMARK_SKU) ? View.GONE : View.VISIBLE);
    }

    public Item getCurrentEffect() {
        return currentEffect;
    }

    /**
     * Sets the effect for the next render and shows its thumbnail, not its clip, as the preview
     * overlay.
     */
    public void applyEffect(Item effect) {
        currentEffect = effect;
        overlayView.setImageBitmap(MediaUtils.loadBitmap(this, effect.getThumbnailPath()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mFlOverlay.setAlpha(progress / 100f);
        mTvAlpha.setText(progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_apply:
                startRender();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_menu:
                showEffects(false);
                break;
            case R.id.btn_premium:
                // The premium button builds a group with no effects, folder or URL, only to give
                // the purchase panel its label and the sku_active_everything string.
                showPurchasePanel(new ItemGroup("Everything", "", new Item[0], true, "sku_active_everything", "", ""));
                break;
            case R.id.btn_play:
                // The button is selected while the preview plays.
                if (mBtnPlay.isSelected()) {
                    mEvpPlayer.pause();
                } else {
                    mEvpPlayer.start();
                }
                break;
        }
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
        // The player's callbacks keep the play button's selected state up to date, and onClick
        // reads that state to choose between start and pause.
        mBtnPlay.setSelected(true);
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
        mBtnPlay.setSelected(false);
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onBuffering(int current) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview when the screen leaves the foreground.
        mEvpPlayer.pause();
    }

    /**
     * Pauses the preview, shows a non-cancelable 0-100 progress dialog and starts RenderTask. The
     * bar's percent becomes a 0-255 paint alpha in integer math: 60 gives 60 * 255 / 100 = 153.
     * The watermark is drawn when the watermark sku is not active.
     */
    private void startRender() {
        if (currentEffect == null) {
            Toast.makeText(this, "Choose an effect first", Toast.LENGTH_SHORT).show();
            return;
        }
        mEvpPlayer.pause();
        renderProgressDialog = new ProgressDialog(this);
        renderProgressDialog.setCancelable(false);
        renderProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        renderProgressDialog.setMax(100);
        renderProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));
        renderProgressDialog.setMessage("Rendering... ");
        renderProgressDialog.show();
        new RenderTask(currentEffect, mSbAlpha.getProgress() * 255 / 100, !skuManager.isSkuActive(WATERMARK_SKU))
                .execute();
    }

    /**
     * On ffmpeg's background thread, on the 0-100 scale of the dialog.
     */
    @Override
    public void onProgress(double progress) {
        // The double is truncated, so 42.9 shows as 42.
        renderProgressDialog.setProgress((int) progress);
    }

    /**
     * Runs on the main thread from RenderTask.onPostExecute. On exit code 0, outputFile goes to
     * the media scanner and opens in ShareActivity. Any other code, including -1 from a failed
     * render, shows an error dialog and leaves the user on this screen.
     */
    private void onRenderFinished(int exitCode, File outputFile) {
        renderProgressDialog.dismiss();
        if (exitCode == 0) {
            MainActivity.scanMediaFile(outputFile, MainActivity.getInstance());
            Intent shareIntent = new Intent(this, ShareActivity.class);
            shareIntent.putExtra("filePath", outputFile.getAbsolutePath());
            shareIntent.putExtra("parent_activity", "0");
            startActivity(shareIntent);
        } else {
            MessageDialog iDlg = new MessageDialog(this);
            iDlg.setTitle("RENDER ERROR");
            iDlg.setMessage("Sorry, this video could not be rendered!");
            iDlg.setSingleButton();
            iDlg.setPositiveButton("OK", new BaseDialog.DialogButtonListener() {
                @Override
                public void onClick(Dialog dialog, int which, View view) {
                    dialog.dismiss();
                }
            });
            iDlg.show();
        }
    }

    /**
     * Downloads a package's zip from its download URL and unzips it into the package's folder. A
     * failed download leaves no folder, so the package stays not downloaded.
     */
    private class DownloadPackageTask extends AsyncTask<Void, Void, Boolean> {
        private final ItemGroup category;

        DownloadPackageTask(ItemGroup category) {
            this.category = category;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File zipFile = new File(AppPaths.filesDirectory + category.folder + ".zip");
            try (InputStream in = new URL(category.downloadUrl).openStream()) {
                // Reported once the connection is open and before the copy, so the row moves to
                // state 3 while the bytes arrive.
                publishProgress();
                try (OutputStream out = new FileOutputStream(zipFile)) {
                    IOUtils.copy(in, out);
                }
                new ZipExtractor().unzip(zipFile.getAbsolutePath(), AppPaths.filesDirectory + category.folder);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                zipFile.delete();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            category.setDownloadState(3);
            categoryAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            // The state goes back to 0 on success and on failure alike.
            category.setDownloadState(0);
            if (!downloaded) {
                Toast.makeText(EditActivity.this, "Download failed, please try again", Toast.LENGTH_SHORT).show();
            }
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders off the main thread: each frame of the trimmed video is blended with the effect
     * clip's frame at the same time (the clip loops) and the watermark, drawn through EGL into the
     * input surface of an H.264 encoder, whose samples MediaMuxer writes to tmpRendered.mp4. ffmpeg
     * then adds the trimmed audio, into a new file of the Glitch folder. The result is ffmpeg's
     * exit code, or -1 when rendering failed.
     */
    private class RenderTask extends AsyncTask<Void, Void, Integer> {
        private final Item effect;
        private final int alpha;
        private final boolean watermark;
        /**
         * The name uses the time the task is built, so each render writes a new file in the Glitch
         * folder.
         */
        private final File outputFile = new File(Environment.getExternalStorageDirectory() + File.separator
                + "Glitch", "Glitch_" + System.currentTimeMillis() + ".mp4");
        /**
         * Reused for every dequeueOutputBuffer call; drainEncoder reads its size and flags right
         * after each call.
         */
        private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        private MediaCodec encoder;
        private MediaMuxer muxer;
        /**
         * Set when drainEncoder sees the format change; muxerStarted tells renderVideo's finally
         * block whether the muxer needs stopping.
         */
        private int trackIndex;
        private boolean muxerStarted;

        RenderTask(Item effect, int alpha, boolean watermark) {
            this.effect = effect;
            this.alpha = alpha;
            this.watermark = watermark;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            File renderedFile = new File(MainActivity.getAppDirectory(), "tmpRendered.mp4");
            try {
                renderVideo(renderedFile);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                return -1;
            }
            // Creates the Glitch folder so ffmpeg can write the output there.
            outputFile.getParentFile().mkdirs();
            // An array so the anonymous listener can store the exit value. It holds -1 unless
            // onProcessExit runs before muxAudioVideo returns, and whatever it holds at that point
            // is the result.
            final int[] exitCode = {-1};
            FFmpegRunner runner = FFmpegRunner.getInstance(MainActivity.getInstance());
            // Progress goes to this activity's onProgress, which moves the render dialog.
            runner.setProgressListener(EditActivity.this);
            runner.muxAudioVideo(renderedFile.getAbsolutePath(), trimmedAudioFile.getAbsolutePath(),
                    outputFile.getAbsolutePath(), new FFmpegCallbacks.OutputListener() {
                        @Override
                        public void onOutputLine(String line) {
                        }

                        @Override
                        public void onProcessExit(int exitVal) {
                            exitCode[0] = exitVal;
                        }
                    });
            return exitCode[0];
        }

        @Override
        protected void onPostExecute(Integer exitCode) {
            onRenderFinished(exitCode, outputFile);
        }

        private void renderVideo(File renderedFile) throws IOException {
            // One retriever reads the trimmed video and the other reads the effect clip.
            MediaMetadataRetriever video = new MediaMetadataRetriever();
            MediaMetadataRetriever clip = new MediaMetadataRetriever();
            video.setDataSource(trimmedVideoFile.getAbsolutePath());
            clip.setDataSource(clipPath());
            // Both durations are in milliseconds; a missing value makes parseLong throw, which
            // doInBackground turns into -1.
            long durationMs = Long.parseLong(video.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            long clipMs = Long.parseLong(clip.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // The first frame sets the output size and seeds the blender.
            Bitmap firstFrame = readFrame(video, 0);
            // H.264 needs even sizes.
            int width = firstFrame.getWidth() / 2 * 2;
            int height = firstFrame.getHeight() / 2 * 2;

            // Rounded down, a 1281 x 721 frame gives 1280 x 720. The surface color format means
            // frames arrive through the input surface rather than through buffers.
            MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // The bit rate scales with the frame area: 1280 * 720 * 4 = 3,686,400 bits per second.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            // One key frame every second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(VIDEO_MIME);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface is created after configure and before start, the order MediaCodec
            // requires.
            Surface inputSurface = encoder.createInputSurface();
            encoder.start();
            // The muxer is created here but started only in drainEncoder, once the encoder reports
            // its output format.
            muxer = new MediaMuxer(renderedFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Sets up EGL: a recordable 8-bit RGB GLES 2 config, a context and a window surface
            // over the encoder's input surface. They are made current on this thread so
            // TextureBlender's GL calls draw into the encoder.
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            EGLConfig[] configs = new EGLConfig[1];
            EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE}, 0, configs, 0, 1, new int[1], 0);
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreateWindowSurface(display, configs[0], inputSurface,
                    new int[]{EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, surface, surface, context);
            try {
                // Built after the context is current, because its GL setup needs one; the
                // watermark mask is made only when the watermark is on.
                TextureBlender blender = new TextureBlender(EditActivity.this, firstFrame, null,
                        watermark ? drawWatermark(width, height) : null);
                blender.onSurfaceChanged(width, height);
                // Steps 40 ms at a time: a 1000 ms video renders frames at 0, 40, ..., 960, which
                // is 25 frames.
                for (long timeMs = 0; timeMs < durationMs; timeMs += 1000 / FRAME_RATE) {
                    // The clip loops by modulo: at 5000 ms with a 3000 ms clip, the clip frame
                    // comes from 2000 ms. A zero clip duration makes the modulo throw, which ends
                    // the render with -1.
                    blender.updateBitmaps(readFrame(video, timeMs),
                            fade(readFrame(clip, timeMs % clipMs), width, height));
                    blender.render();
                    // Set before the swap, since the swap hands the frame to the encoder.
                    // Milliseconds become nanoseconds, so 40 ms becomes 40,000,000.
                    EGLExt.eglPresentationTimeANDROID(display, surface, timeMs * 1000000);
                    EGL14.eglSwapBuffers(display, surface);
                    // A non-blocking drain that returns at the first empty poll, so encoded output
                    // does not pile up while frames are still being fed.
                    drainEncoder(false);
                }
                // After the last frame the encoder learns that no more input is coming, and is
                // then drained until it hands over the end-of-stream buffer or the poll limit runs
                // out.
                encoder.signalEndOfInputStream();
                drainEncoder(true);
            } finally {
                // Cleanup runs even when a frame fails. The context is unbound before the surface
                // and context are destroyed.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, surface);
                EGL14.eglDestroyContext(display, context);
                EGL14.eglTerminate(display);
                // Without a codec behind it, as under Robolectric, there is no input surface.
                if (inputSurface != null) {
                    inputSurface.release();
                }
                encoder.stop();
                encoder.release();
                // A muxer that never saw the output format was never started, and stopping it
                // would throw, so only release runs in that case.
                if (muxerStarted) {
                    muxer.stop();
                }
                muxer.release();
                video.release();
                clip.release();
            }
        }

        /**
         * A bundled clip is an asset, which is copied to tmpEffect.mp4 to be read as a file.
         */
        private String clipPath() throws IOException {
            // Paths starting with "/" are taken as files on disk and read in place.
            String clip = effect.getClipPath();
            if (clip.startsWith("/")) {
                return clip;
            }
            // The asset is copied on every render, over the same tmpEffect.mp4.
            File copy = new File(MainActivity.getAppDirectory(), "tmpEffect.mp4");
            try (InputStream in = getAssets().open(clip); OutputStream out = new FileOutputStream(copy)) {
                IOUtils.copy(in, out);
            }
            return copy.getAbsolutePath();
        }

        private Bitmap readFrame(MediaMetadataRetriever retriever, long timeMs) throws IOException {
            // getFrameAtTime takes microseconds, so 40 ms becomes 40000. OPTION_CLOSEST asks for
            // the frame nearest that time rather than the nearest sync frame.
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
            if (frame == null) {
                // A missing frame aborts the whole render, which then ends with -1.
                throw new IOException("No frame at " + timeMs + " ms");
            }
            return frame;
        }

        /**
         * The clip's frame at the chosen alpha over black, which the screen blend leaves unchanged.
         */
        private Bitmap fade(Bitmap frame, int width, int height) {
            Bitmap faded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(faded);
            canvas.drawColor(Color.BLACK);
            Paint paint = new Paint();
            paint.setAlpha(alpha);
            // The whole clip frame is stretched to the output size, so a clip of a different size
            // still fills it; the paint alpha is the 0-255 value from startRender.
            canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), paint);
            return faded;
        }

        /**
         * The app's name in white on black, in the bottom right corner like the preview's.
         */
        private Bitmap drawWatermark(int width, int height) {
            Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            canvas.drawColor(Color.BLACK);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // Text size and margin follow the height: at 720 the text is 60 px, and its right end
            // and baseline sit 30 px from the right and bottom edges.
            paint.setTextSize(height / 12f);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(getString(R.string.app_name), width - height / 24f, height - height / 24f, paint);
            return mask;
        }

        private void drainEncoder(boolean endOfStream) {
            // Empty polls are counted only at the end of the stream; before that, the first empty
            // poll returns.
            int emptyPolls = 0;
            while (true) {
                int index = encoder.dequeueOutputBuffer(bufferInfo, DRAIN_TIMEOUT_US);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream || ++emptyPolls > END_OF_STREAM_POLLS) {
                        return;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The format change arrives before any sample, so the track is added and the
                    // muxer started here, once per encoder.
                    trackIndex = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                } else if (index >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(index);
                    // Codec config buffers are skipped because the muxer already has that data
                    // from the output format; empty buffers and buffers that arrive before the
                    // muxer starts are dropped as well.
                    if (muxerStarted && bufferInfo.size > 0
                            && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        muxer.writeSampleData(trackIndex, data, bufferInfo);
                    }
                    // Every dequeued buffer goes back to the encoder, whether it was written or
                    // not.
                    encoder.releaseOutputBuffer(index, false);
                    // The end-of-stream flag ends the drain at once.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return;
                    }
                }
            }
        }
    }
}
