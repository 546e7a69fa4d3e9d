package editor.video.maker.glitch.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import editor.video.maker.glitch.R;
import editor.video.maker.glitch.util.PermissionChecker;

import java.io.File;

/**
 * Launcher screen. A chosen or recorded video opens TrimActivity; the other buttons open the
 * gallery, help and more-apps screens. The other screens reach the running instance through
 * getInstance.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private static final int REQUEST_PICK_VIDEO = 1;
    private static final int REQUEST_RECORD_VIDEO = 2;

    private static MainActivity instance;
    private PermissionChecker permissionChecker;

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * The app's own folder for working files, such as the trimmed video and audio. It is not the
     * Glitch folder, whose videos the gallery lists.
     */
    public static File getAppDirectory() {
        return instance.getExternalFilesDir(null);
    }

    /**
     * Asks the media scanner to index this one file again, so a new file is listed and a deleted
     * one dropped.
     */
    public static void scanMediaFile(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        permissionChecker = new PermissionChecker(this);

        findViewById(R.id.btn_choose_video).setOnClickListener(this);
        findViewById(R.id.btn_record_video).setOnClickListener(this);
        findViewById(R.id.btn_my_videos).setOnClickListener(this);
        findViewById(R.id.btn_help).setOnClickListener(this);
        findViewById(R.id.btn_more_apps).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_choose_video:
                chooseVideo();
                break;
            case R.id.btn_record_video:
                recordVideo();
                break;
            case R.id.btn_my_videos:
                startActivity(new Intent(this, GalleryActivity.class));
                break;
            case R.id.btn_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.btn_more_apps:
                startActivity(new Intent(this, MoreActivity.class));
                break;
        }
    }

    private void chooseVideo() {
        if (permissionChecker.hasStoragePermission()) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            startActivityForResult(intent, REQUEST_PICK_VIDEO);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PICK_VIDEO);
        }
    }

    private void recordVideo() {
        if (permissionChecker.hasCameraPermission()) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_RECORD_VIDEO);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_RECORD_VIDEO);
        }
    }

    /**
     * A granted permission carries on with the action that asked for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_PICK_VIDEO) {
                chooseVideo();
            } else if (requestCode == REQUEST_RECORD_VIDEO) {
                recordVideo();
            }
        }
    }

    /**
     * A picked or recorded video opens TrimActivity with its Uri; a cancelled one opens nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent trimIntent = new Intent(this, TrimActivity.class);
            trimIntent.setData(data.getData());
            startActivity(trimIntent);
        }
    }
}
