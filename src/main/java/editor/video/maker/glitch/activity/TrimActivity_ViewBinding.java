/*
 * Connects the seven annotated view fields of TrimActivity to views found by ID in the given
 * source view, and clears them again on unbind. ButterKnife.bind in TrimActivity.onCreate creates
 * this binding, so the fields are set before the rest of onCreate uses them.
 */
package editor.video.maker.glitch.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;

import editor.video.maker.glitch.R;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class TrimActivity_ViewBinding implements Unbinder {
    private TrimActivity target;

    /**
     * Each lookup is required. findRequiredViewAsType throws if the ID is missing from the layout
     * or the view has another type, and it names the field in the message.
     */
    public TrimActivity_ViewBinding(TrimActivity target, View source) {
        this.target = target;
        target.mBtnApply = Utils.findRequiredViewAsType(source, R.id.btn_apply, "field 'mBtnApply'", ImageButton.class);
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", ImageButton.class);
        target.mBtnTrim = Utils.findRequiredViewAsType(source, R.id.btn_trim, "field 'mBtnTrim'", ImageButton.class);
        target.mRlTrim = Utils.findRequiredViewAsType(source, R.id.rl_trim, "field 'mRlTrim'", RelativeLayout.class);
        target.mRsbTrim = Utils.findRequiredViewAsType(source, R.id.rsb_trim, "field 'mRsbTrim'", RangeSeekBar.class);
        target.mEvpPlayer = Utils.findRequiredViewAsType(source, R.id.evp_player, "field 'mEvpPlayer'", EasyVideoPlayer.class);
        target.mBtnPlay = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'mBtnPlay'", ImageButton.class);
    }

    @Override
    public void unbind() {
        TrimActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw instead of running again. The fields
        // are then nulled so that the activity no longer refers to the views.
        this.target = null;

        target.mBtnApply = null;
        target.mBtnCancel = null;
        target.mBtnTrim = null;
        target.mRlTrim = null;
        target.mRsbTrim = null;
        target.mEvpPlayer = null;
        target.mBtnPlay = null;
    }
}
