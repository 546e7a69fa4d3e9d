/*
 * Wraps ContextCompat.checkSelfPermission for the held activity and reports whether external
 * storage read or camera access is granted right now; it only checks and never requests anything.
 */
package editor.video.maker.glitch.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {
    public Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Covers READ_EXTERNAL_STORAGE only; write access is not checked here.
     */
    public boolean hasStoragePermission() {
        if (ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public boolean hasCameraPermission() {
        if (ContextCompat.checkSelfPermission(this.activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
}
