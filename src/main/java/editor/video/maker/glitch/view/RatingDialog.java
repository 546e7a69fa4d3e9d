package editor.video.maker.glitch.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Asks the user to rate the app. Rating stores the given rating_pref in the default preferences,
 * so the prompt is not shown again, and opens the app's store page; later only closes.
 */
public class RatingDialog extends BaseDialog {
    private Activity activity;

    public RatingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * @param rating the non-zero value that rating stores as rating_pref
     */
    public void showDialog(final int rating) {
        setTitle("RATE US");
        setMessage("Enjoying the app? Please take a moment to rate it.");
        setPositiveButton("RATE", new DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, int which, View view) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("rating_pref", rating).commit();
                dialog.dismiss();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        setNegativeButton("LATER", new DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, int which, View view) {
                dialog.dismiss();
            }
        });
        show();
    }
}
