package editor.video.maker.glitch.util;

import android.app.Activity;
import android.support.v4.content.a_2;

/**
 * Keeps the activity it was built with and passes it to each check along with a literal permission
 * name.
 */
public class PermissionChecker {
    public Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean hasStoragePermission() {
        // Only a result of 0 is treated as granted.
        if (a_2.b(this.activity, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            return true;
        }
        return false;
    }

    public boolean hasCameraPermission() {
        if (a_2.b(this.activity, "android.permission.CAMERA") == 0) {
            return true;
        }
        return false;
    }
}
