package editor.video.maker.glitch.view;

import android.content.Context;
import android.view.View;

/**
 * A message for the user, answered with one button after setSingleButton, or two.
 */
public class MessageDialog extends BaseDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public void setSingleButton() {
        negativeButton.setVisibility(View.GONE);
    }
}
