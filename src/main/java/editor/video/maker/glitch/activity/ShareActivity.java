/*
 * Shows a finished video in a player with play, share and cancel buttons, and decides what leaving
 * the screen does. Back and cancel both go through handleBackAction, which uses a counter in the
 * default shared preferences to show a rating dialog from time to time and otherwise calls
 * exitAfterPlayback. Sharing first adds the file to the MediaStore video collection and then
 * offers its content Uri in a chooser. onCreate must run first, because it reads the file path,
 * the parent flag and the stored counter that the handlers use.
 */
package editor.video.maker.glitch.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;

import editor.video.maker.glitch.R;
import editor.video.maker.glitch.view.RatingDialog;
import editor.video.maker.glitch.view.ShareDialog;

public class ShareActivity
        extends Activity
        implements View.OnClickListener, EasyVideoCallback {

    private EasyVideoPlayer videoPlayer;
    private String filePath;
    /**
     * Content Uri of the MediaStore row for filePath. It stays null until the first share and is
     * then reused, so repeated taps insert only one row.
     */
    private Uri videoUri;
    private ImageButton cancelButton;
    private ImageButton playButton;
    private ImageButton shareButton;
    /**
     * Parsed from the parent_activity extra. A value of 0 means leaving reopens MainActivity, and
     * any other value just finishes this screen.
     */
    private int parentActivity;
    /**
     * Counter stored under count_start_pref. onCreate loads it, and each back or cancel action
     * rewrites it.
     */
    private int startCount;

    private void handleBackAction() {
        int ratingPref = PreferenceManager.
                getDefaultSharedPreferences(MainActivity.getInstance()).
                getInt("rating_pref", 0);
        SharedPreferences.Editor editor = PreferenceManager.
                getDefaultSharedPreferences(MainActivity.getInstance()).edit();

        // Trace with rating_pref at 0: a stored count of 0 shows the dialog and saves 2. The next
        // two presses see 2 and 3, so they exit and save 3 and 4, and the press that sees 4 shows
        // the dialog again. A nonzero rating_pref always exits but still bumps the count.
        if ((ratingPref == 0) && (startCount == 0 || startCount > 3)) {
            RatingDialog rdlg = new RatingDialog(this);
            rdlg.showDialog(1);
            // Reset to 1 so that the increment below stores 2, and the next two presses exit
            // before the dialog returns.
            startCount = 1;
        } else {
            exitAfterPlayback();
        }
        startCount++;
        // commit writes synchronously, so the count is stored even when exitAfterPlayback has
        // already asked the screen to leave.
        editor.putInt("count_start_pref", startCount);
        editor.commit();
    }

    private void finishActivity() {
        finish();
    }

    private void openMainActivity() {
        Intent openMainActivity = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes the activities above an existing MainActivity in the task, this one
        // included, instead of stacking a new copy on top.
        openMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(openMainActivity);
    }

    public void showShareDialog() {
        ShareDialog mDialog = new ShareDialog(this);
        mDialog.showDialog(1);
    }

    @Override
    public void onBuffering(int current) {

    }

    @Override
    public void onStarted(EasyVideoPlayer player) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {

    }

    /**
     * Releases the player first, so that playback resources are freed before the screen leaves by
     * either route.
     */
    public void exitAfterPlayback() {
        videoPlayer.release();
        if (parentActivity == 0) {
            openMainActivity();
        } else {
            finishActivity();
        }
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
        // Brings back the play button that btn_play hides, so a paused video can be resumed from
        // it.
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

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
    public void onBackPressed() {
        handleBackAction();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share:
                // Add the video to the gallery
                videoPlayer.release();
                // The capacity of 4 matches the four columns put below. DATE_ADDED is in seconds,
                // hence the division by 1000; for example, 12345 ms becomes 12.
                ContentValues values = new ContentValues(4);
                values.put(MediaStore.Video.Media.TITLE, "My Video");
                values.put(MediaStore.Video.Media.DATE_ADDED,
                        (System.currentTimeMillis() / 1000));
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, filePath);

                ContentResolver contentResolver = getContentResolver();
                // Registers the file in the video collection before the chooser opens, once, and
                // shares the content Uri that other apps can open.
                if (videoUri == null) {
                    videoUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                // The stream extra carries the MediaStore Uri rather than the raw filePath.
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                startActivity(Intent.createChooser(shareIntent, "Share using"));
                break;
            case R.id.btn_play:
                playButton.setVisibility(View.INVISIBLE);
                videoPlayer.start();
                break;
            case R.id.btn_cancel:
                handleBackAction();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        filePath = getIntent().getExtras().getString("filePath");
        // Both extras are required. A missing extra or a non-numeric parent_activity string throws
        // here, and the screen does not open.
        parentActivity = Integer.parseInt(getIntent().getExtras().getString("parent_activity"));

        cancelButton = findViewById(R.id.btn_cancel);
        playButton = findViewById(R.id.btn_play);
        shareButton = findViewById(R.id.btn_share);

        cancelButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        videoPlayer = findViewById(R.id.evp_player);
        videoPlayer.setCallback(this);
        videoPlayer.setSource(Uri.parse(filePath));

        // Read from the same default preferences, through MainActivity's instance, that
        // handleBackAction writes to.
        startCount = PreferenceManager.
                getDefaultSharedPreferences(MainActivity.getInstance()).
                getInt("count_start_pref", 0);

    }

}
