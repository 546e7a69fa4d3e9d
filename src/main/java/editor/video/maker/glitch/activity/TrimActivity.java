/*
 * Lets the user pick a start second and an end second of a video on a range bar, cuts that span
 * with FFmpeg, extracts the audio of the cut clip and then opens EditActivity. When a source Uri
 * has no file path, CopyVideoTask first copies it to tmpInput.mp4 and reports to onFileCopied;
 * both routes end in prepareTrimmer, which reads the duration and sets up the player and the range
 * bar. Apply starts a chain of two TrimVideoTask runs: step 0 writes tmpTrimmedVideo.mp4 and on
 * success calls finishTrimming, which starts step 1 to write tmpTrimmedAudio.mp4 and then reaches
 * cleanupAndExit. The tasks read startSec, endSec, videoPath and the two output files from the
 * activity, and they report progress through the shared FFmpegRunner into trimProgressDialog.
 */
package editor.video.maker.glitch.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;

import editor.video.maker.glitch.R;
import editor.video.maker.glitch.ffmpeg.FFmpegCallbacks;
import editor.video.maker.glitch.ffmpeg.FFmpegRunner;
import editor.video.maker.glitch.manager.SkuManager;
import editor.video.maker.glitch.util.MediaUtils;
import editor.video.maker.glitch.util.TimeFormatter;
import editor.video.maker.glitch.view.BaseDialog;
import editor.video.maker.glitch.view.MessageDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.florescu.android.rangeseekbar.RangeSeekBar;

public class TrimActivity
        extends Activity
        implements
        View.OnTouchListener,
        EasyVideoCallback,
        FFmpegRunner.ProgressListener,
        RangeSeekBar.OnRangeSeekBarChangeListener {


    /**
     * View modes used by updateViews. NONE shows the play button, PLAY hides it and leaves the
     * player controls on, and TRIM shows the trim panel and turns the player controls off.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_PLAY = 1;
    private static final int MODE_TRIM = 2;
    @BindView(R.id.btn_apply)
    ImageButton mBtnApply;
    @BindView(R.id.btn_cancel)
    ImageButton mBtnCancel;
    @BindView(R.id.btn_trim)
    ImageButton mBtnTrim;
    @BindView(R.id.rl_trim)
    RelativeLayout mRlTrim;
    @BindView(R.id.rsb_trim)
    RangeSeekBar mRsbTrim;
    @BindView(R.id.evp_player)
    EasyVideoPlayer mEvpPlayer;
    @BindView(R.id.btn_play)
    ImageButton mBtnPlay;
    private int previousStart;
    /**
     * Selected span in whole seconds, as the range bar gives it. The player seeks in milliseconds,
     * so both values are multiplied by 1000 where they are used.
     */
    private int startSec, endSec;
    /**
     * Clip length in whole seconds, rounded from the millisecond metadata in prepareTrimmer.
     */
    private int duration;
    private MediaMetadataRetriever retriever;
    private Typeface typeface;
    /**
     * Starts as MODE_NONE, so the toggleTrimMode call at the end of prepareTrimmer opens the
     * screen in MODE_TRIM.
     */
    private int mode = MODE_NONE;
    private SkuManager appSettings;
    /**
     * Set only when the source had to be copied. finishTrimming deletes it if it exists.
     */
    private File tmpInputFile;
    private File trimmedVideoFile;
    private File trimmedAudioFile;
    private ProgressDialog trimProgressDialog;
    private ProgressDialog loadingDialog;
    private String videoPath;
    private FFmpegRunner trimmer;

    /**
     * Reused by every isTouchInside call, so a touch check allocates no new objects.
     */
    Rect drawingRect = new Rect();
    int[] screenLocation = new int[2];

    /**
     * getDrawingRect gives the view bounds in the view's own coordinates. Shifting them by its
     * screen position makes them comparable with raw touch coordinates; for example, a 100x50 view
     * at screen position (20, 300) spans x 20 to 120 and y 300 to 350.
     */
    private boolean isTouchInside(View v, int x, int y) {

        v.getDrawingRect(drawingRect);
        v.getLocationOnScreen(screenLocation);
        drawingRect.offset(screenLocation[0], screenLocation[1]);
        return drawingRect.contains(x, y);
    }

    private void startPlayback() {
        mode = MODE_PLAY;
        updateViews();
        mEvpPlayer.enableControls(true);
        mEvpPlayer.start();
    }

    /**
     * Flips between MODE_TRIM and MODE_NONE, and from MODE_PLAY it goes to MODE_TRIM. Playback is
     * paused in every case before the views are updated.
     */
    private void toggleTrimMode() {
        if (mode == MODE_TRIM) {
            mode = MODE_NONE;
        } else {
            mode = MODE_TRIM;
        }

        pausePlayback();
        updateViews();
    }

    /**
     * In MODE_TRIM the activity becomes the player's touch listener, and the other modes remove
     * it.
     */
    private void updateViews() {
        if (mode == MODE_NONE) {
            mBtnPlay.setVisibility(View.VISIBLE);
            mRlTrim.setVisibility(View.GONE);
            mEvpPlayer.setOnTouchListener(null);
            mBtnTrim.setSelected(false);
            mEvpPlayer.enableControls(true);
            mEvpPlayer.setOnTouchListener(null);
        } else if (mode == MODE_PLAY) {
            mBtnPlay.setVisibility(View.GONE);
            mRlTrim.setVisibility(View.GONE);
            mBtnTrim.setSelected(false);
            mEvpPlayer.enableControls(true);
            mEvpPlayer.setOnTouchListener(null);
        } else if (mode == MODE_TRIM) {
            mBtnPlay.setVisibility(View.GONE);
            mRlTrim.setVisibility(View.VISIBLE);
            mEvpPlayer.disableControls();
            mBtnTrim.setSelected(true);
            mEvpPlayer.setOnTouchListener(this);
        }
    }

    private void pausePlayback() {
        mEvpPlayer.pause();
        mBtnPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar rangeSeekBar, Object minValue, Object maxValue) {
        // Only the thumb that moved triggers a seek, so the player shows the frame at that edge.
        // For example, dragging the end thumb to 20 seeks to 20000 ms while the start stays where
        // it was.
        if ((Integer) minValue != startSec) {
            startSec = (Integer) minValue;
            mEvpPlayer.seekTo(startSec * 1000);
        }

        if ((Integer) maxValue != endSec) {
            endSec = (Integer) maxValue;
            mEvpPlayer.seekTo(endSec * 1000);
        }
    }

    /**
     * One click handler for the buttons and the trim panel's close image, dispatched by view ID.
     */
    public void onActionBtn(View btn) {
        switch (btn.getId()) {
            case R.id.btn_apply:
                trimProgressDialog.setMessage("Trimming... ");
                trimProgressDialog.show();
                // Starts step 0 of the chain. The dialog stays up until the chain ends or a step
                // fails.
                new TrimVideoTask(TrimActivity.this, 0).execute((String[]) null);
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_trim:
                toggleTrimMode();
                break;
            case R.id.btn_play:
                startPlayback();
                break;
            case R.id.imgv_close_trim:
                toggleTrimMode();
                break;
        }
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {

    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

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
    public void onRetry(EasyVideoPlayer player, Uri uri) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri uri) {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trim);

        ButterKnife.bind(this);

        appSettings = SkuManager.getInstance();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/FunctionPro-Book.otf");

        mEvpPlayer = findViewById(R.id.evp_player);
        mEvpPlayer.setCallback(this);

        // Shared by both trim steps. It is not cancelable, so it closes only through onTrimResult
        // on failure or through cleanupAndExit.
        trimProgressDialog = new ProgressDialog(this);
        trimProgressDialog.setCancelable(false);
        trimProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        trimProgressDialog.setProgress(0);
        trimProgressDialog.setMax(100);
        trimProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));

        // When no file path is found, the bytes are first copied into the app directory, and
        // prepareTrimmer waits until onFileCopied reports success.
        videoPath = MediaUtils.getPathFromUri(TrimActivity.this, getIntent().getData());
        if (videoPath == null) {
            tmpInputFile = new File(MainActivity.getAppDirectory(), "tmpInput.mp4");

            loadingDialog = new ProgressDialog(TrimActivity.this);
            loadingDialog.setCancelable(false);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setProgress(0);
            loadingDialog.setMax(100);
            loadingDialog.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));
            loadingDialog.setMessage("Loading...");

            loadingDialog.show();
            new CopyVideoTask(TrimActivity.this, getIntent().getData(), tmpInputFile).execute((String[]) null);
        } else {
            prepareTrimmer();
        }
    }

    /**
     * Called on the UI thread from CopyVideoTask. On success the copy becomes videoPath; on
     * failure the only way out is the dialog's OK button, which closes the screen.
     */
    public void onFileCopied(boolean success) {
        loadingDialog.dismiss();
        if (success) {
            videoPath = tmpInputFile.getAbsolutePath();
            prepareTrimmer();
        } else {
            MessageDialog iDlg = new MessageDialog(TrimActivity.this);
            iDlg.setTitle("UNKNOWN ERROR");
            iDlg.setMessage("Sorry, this file could not be trimmed!");
            iDlg.setSingleButton();
            iDlg.setPositiveButton("OK", new BaseDialog.DialogButtonListener() {
                @Override
                public void onClick(Dialog dialog, int which, View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            iDlg.show();
        }
    }

    public void prepareTrimmer() {
        trimmedVideoFile = new File(MainActivity.getAppDirectory(), "tmpTrimmedVideo.mp4");
        trimmedAudioFile = new File(MainActivity.getAppDirectory(), "tmpTrimmedAudio.mp4");

        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // The duration metadata is in milliseconds. Dividing by 1000f and rounding gives whole
        // seconds; for example, 12500 ms becomes 12.5 and rounds to 13.
        duration = Math.round(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000f);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The first selection is the whole clip, from 0 to duration.
        startSec = 0;
        endSec = duration;
        previousStart = startSec;

        // Registering this activity as the progress listener routes FFmpeg progress to onProgress
        // and then to the trim dialog.
        trimmer = FFmpegRunner.getInstance(MainActivity.getInstance());
        trimmer.setProgressListener(this);

        mEvpPlayer.setSource(Uri.fromFile(new File(videoPath)));

        mRsbTrim.setOnRangeSeekBarChangeListener(this);
        // The range is in seconds, which matches startSec and endSec.
        mRsbTrim.setRangeValues(0, duration);

        toggleTrimMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        mEvpPlayer.pause();
    }

    /**
     * Runs after step 0 succeeds. It deletes and rescans the temporary copy, scans the trimmed
     * video, and starts step 1 on the trimmed file, while trimProgressDialog stays open.
     */
    public void finishTrimming() {
        if ((tmpInputFile != null) && tmpInputFile.exists()) {
            tmpInputFile.delete();
            MainActivity.scanMediaFile(tmpInputFile, MainActivity.getInstance());
        }
        MainActivity.scanMediaFile(trimmedVideoFile, MainActivity.getInstance());
        new TrimVideoTask(TrimActivity.this, 1).execute((String[]) null);
    }

    /**
     * Final step of the chain. It indexes the extracted audio, opens the editor and closes the
     * screen.
     */
    public void cleanupAndExit() {
        trimProgressDialog.dismiss();
        MainActivity.scanMediaFile(trimmedAudioFile, MainActivity.getInstance());
        startActivity(new Intent(this, EditActivity.class));
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only events on the player are checked, and the method returns false on every path, so
        // the touch still reaches the player's own handling.
        switch (v.getId()) {
            case R.id.evp_player:
                int xValue = (int) event.getRawX();
                int yValue = (int) event.getRawY();
                // touches inside the trim panel trigger no action
                if (event.getAction() == MotionEvent.ACTION_DOWN && mode == 4
                        && isTouchInside(mRlTrim, xValue, yValue)) {
                }
                break;
        }
        return false;
    }

    @Override
    public void onProgress(double progress) {
        // The double is truncated to an int for the dialog's 0 to 100 scale; for example, 42.9
        // shows as 42.
        trimProgressDialog.setProgress((int) progress);
    }

    @Override
    public void onBuffering(int current) {

    }

    /**
     * Copies the content at sourceUri into destFile on a background thread and passes a success
     * flag to onFileCopied on the UI thread. It uses raw types, so the overrides below cast their
     * Object arguments.
     */
    public class CopyVideoTask
            extends AsyncTask {

        public Uri sourceUri;
        public File destFile;
        public TrimActivity activity;

        public CopyVideoTask(TrimActivity activity, Uri sourceUri, File destFile) {
            this.activity = activity;
            this.sourceUri = sourceUri;
            this.destFile = destFile;
        }

        /**
         * Returns true only when the whole copy finishes. A stream that can't be opened, or an
         * IOException during the copy, gives false, and both streams are closed quietly in
         * finally. args is not read.
         */
        protected Boolean copyVideo(String... args) {
            boolean success = false;
            InputStream inpStr;
            try {
                inpStr = getContentResolver().openInputStream(sourceUri);
                FileOutputStream outStr = new FileOutputStream(destFile);
                try {
                    IOUtils.copy(inpStr, outStr);
                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(inpStr);
                    IOUtils.closeQuietly(outStr);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return success;
        }

        protected void reportProgress(Float... progress) {
            super.onProgressUpdate(progress);
        }

        protected void onCopyResult(Boolean copied) {
            TrimActivity.this.onFileCopied(copied);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Float[]) values);
        }

        /**
         * execute is called with a null array, which passes through this cast unchanged.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return copyVideo((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onCopyResult((Boolean) result);
        }
    }

    /**
     * Runs one FFmpeg step off the UI thread. Mode 0 cuts the selected span from videoPath into
     * trimmedVideoFile, and mode 1 extracts the audio of trimmedVideoFile into trimmedAudioFile.
     * This mode is the step number, separate from the activity's view mode.
     */
    public class TrimVideoTask
            extends AsyncTask {

        public TrimActivity activity;
        private FFmpegRunner trimmer = null;
        private int mode;
        /**
         * Set by the process exit callback; it starts at 0.
         */
        private int exitCode;

        /**
         * Each task points the FFmpegRunner instance's progress listener at the activity, so
         * progress from either step reaches the same dialog.
         */
        public TrimVideoTask(TrimActivity activity, int mode) {
            this.activity = activity;
            this.trimmer = FFmpegRunner.getInstance(MainActivity.getInstance());
            this.trimmer.setProgressListener(this.activity);
            this.mode = mode;
        }

        protected String runTrim(String... cmd) {
            if (this.mode == 0) {
                // Start and length are converted from seconds to milliseconds for TimeFormatter.
                // For example, startSec 5 and endSec 20 pass 5000 ms as the start and 15000 ms as
                // the length.
                this.trimmer.cutVideo(videoPath,
                        trimmedVideoFile.getAbsolutePath(),
                        TimeFormatter.formatTime(startSec * 1000),
                        TimeFormatter.formatTime((endSec - startSec) * 1000),
                        new FFmpegCallbacks.OutputListener() {
                            @Override
                            public void onOutputLine(String line) {
                            }

                            @Override
                            public void onProcessExit(int retVal) {
                                exitCode = retVal;
                            }
                        });
            } else if (this.mode == 1) {
                // Reads the file that step 0 wrote. onTrimResult starts this step only after step
                // 0 has returned a null result.
                this.trimmer.extractAudio(trimmedVideoFile.getAbsolutePath(),
                        trimmedAudioFile.getAbsolutePath(),
                        new FFmpegCallbacks.OutputListener() {
                            @Override
                            public void onOutputLine(String line) {
                            }

                            @Override
                            public void onProcessExit(int retVal) {
                                exitCode = retVal;
                            }
                        });
            }
            // Null when ffmpeg exited with 0, else its exit code, which stops the chain.
            return exitCode == 0 ? null : String.valueOf(exitCode);
        }

        protected void reportProgress(Float... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * Mode 0 continues to audio extraction, and mode 1 finishes the screen. A failed step
         * stays on the screen with a message.
         */
        protected void onTrimResult(String result) {
            if (result != null) {
                trimProgressDialog.dismiss();
                Toast.makeText(activity, "Sorry, this file could not be trimmed!", Toast.LENGTH_LONG).show();
            } else if (this.mode == 0) {
                activity.finishTrimming();
            } else if (this.mode == 1) {
                activity.cleanupAndExit();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Float[]) values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runTrim((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onTrimResult((String) result);
        }
    }
}
