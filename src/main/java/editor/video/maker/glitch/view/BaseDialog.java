/*
 * Builds a dialog from the dialog_base layout with a title, a message and two buttons, for
 * subclasses and callers to fill in. The constructor inflates the layout and looks up all four
 * views, so the setters work right after construction. setButton sets a button's text and sends
 * its click to the caller's listener, together with the dialog and the BUTTON_POSITIVE or
 * BUTTON_NEGATIVE code. It adds no dismiss of its own, so a listener that wants the dialog closed
 * calls dismiss itself, as every listener in these files does.
 */
package editor.video.maker.glitch.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import editor.video.maker.glitch.R;

/**
 * A dialog with a title, a message and up to two buttons. Each button hands its click, with the
 * dialog and DialogInterface's BUTTON_POSITIVE or BUTTON_NEGATIVE, to its listener, which decides
 * whether the dialog closes.
 */
public class BaseDialog extends Dialog {

    public interface DialogButtonListener {
        void onClick(Dialog dialog, int which, View view);
    }

    private TextView titleView;
    private TextView messageView;
    protected Button positiveButton;
    protected Button negativeButton;

    public BaseDialog(Context context) {
        super(context);
        // Must run before setContentView, since Android refuses window features once content has
        // been added; it drops the window's own title bar so only the layout's title shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        positiveButton = findViewById(R.id.btn_dialog_positive);
        negativeButton = findViewById(R.id.btn_dialog_negative);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveButton(String text, DialogButtonListener listener) {
        setButton(positiveButton, text, DialogInterface.BUTTON_POSITIVE, listener);
    }

    public void setNegativeButton(String text, DialogButtonListener listener) {
        setButton(negativeButton, text, DialogInterface.BUTTON_NEGATIVE, listener);
    }

    /**
     * A second call on the same button replaces its earlier click listener; a null listener fails
     * only when the button is clicked.
     */
    private void setButton(Button button, String text, final int which, final DialogButtonListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(BaseDialog.this, which, view);
            }
        });
    }
}
