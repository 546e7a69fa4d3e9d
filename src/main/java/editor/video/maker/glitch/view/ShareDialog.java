/*
 * Offers to share the app; SHARE closes the dialog and opens a system chooser with a text intent
 * holding the app's store link, and CANCEL only closes.
 */
package editor.video.maker.glitch.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Offers to share the app's store link; sharing opens the chooser with it.
 */
public class ShareDialog extends BaseDialog {
    /**
     * Needed for the package name in the link and for starting the chooser.
     */
    private Activity activity;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * @param requestCode the caller's number for this offer; every offer reads the same
     */
    public void showDialog(int requestCode) {
        setTitle("SHARE THE APP");
        setMessage("Share the app with your friends?");
        setPositiveButton("SHARE", new DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, int which, View view) {
                dialog.dismiss();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The link ends in the running app's package name, so a package a.b gives
                // details?id=a.b.
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                // The chooser lets the user pick the app to send with, instead of a single default
                // handler.
                activity.startActivity(Intent.createChooser(shareIntent, "Share using"));
            }
        });
        setNegativeButton("CANCEL", new DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, int which, View view) {
                dialog.dismiss();
            }
        });
        show();
    }
}
