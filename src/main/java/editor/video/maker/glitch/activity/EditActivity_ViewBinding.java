/*
 * Binds EditActivity's view fields to the views found by resource id under a given root view, and
 * clears them again on unbind. The constructor fills every field, and unbind sets them back to
 * null along with the stored target. The two must run in that order. A second call to unbind
 * throws IllegalStateException because the target is already null.
 */
package editor.video.maker.glitch.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

import editor.video.maker.glitch.R;

public class EditActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields were filled. Unbind uses it to reach those fields, and a null
     * value marks the bindings as already cleared.
     */
    private EditActivity target;

    /**
     * The view passed in is the root to search, which need not be the activity's own window. Each
     * lookup below must succeed before the next one runs.
     */
    public EditActivity_ViewBinding(EditActivity editActivity, View view) {
        this.target = editActivity;
        // Utils.findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class. The quoted text names the field in that error message.
        editActivity.mRlRoot = Utils.findRequiredViewAsType(view, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
        editActivity.mBtnApply = Utils.findRequiredViewAsType(view, R.id.btn_apply, "field 'mBtnApply'", ImageButton.class);
        editActivity.mBtnCancel = Utils.findRequiredViewAsType(view, R.id.btn_cancel, "field 'mBtnCancel'", ImageButton.class);
        editActivity.mBtnMenu = Utils.findRequiredViewAsType(view, R.id.btn_menu, "field 'mBtnMenu'", ImageButton.class);
        editActivity.mBtnPremium = Utils.findRequiredViewAsType(view, R.id.btn_premium, "field 'mBtnPremium'", ImageButton.class);
        editActivity.mLlVideoPlayer = Utils.findRequiredViewAsType(view, R.id.ll_video_player, "field 'mLlVideoPlayer'", LinearLayout.class);
        editActivity.mRlEffectContainer = Utils.findRequiredViewAsType(view, R.id.rl_effect_container, "field 'mRlEffectContainer'", RelativeLayout.class);
        editActivity.mRcvCategory = Utils.findRequiredViewAsType(view, R.id.rcv_category, "field 'mRcvCategory'", RecyclerView.class);
        editActivity.mRcvEffect = Utils.findRequiredViewAsType(view, R.id.rcv_effect, "field 'mRcvEffect'", RecyclerView.class);
        editActivity.tvAppName = Utils.findRequiredViewAsType(view, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
        editActivity.mFlOverlay = Utils.findRequiredViewAsType(view, R.id.fl_overlay, "field 'mFlOverlay'", FrameLayout.class);
        // The alpha slider comes from an external library's VerticalSeekBar, so the cast checks
        // for that class rather than the framework SeekBar.
        editActivity.mSbAlpha = Utils.findRequiredViewAsType(view, R.id.sb_alpha, "field 'mSbAlpha'", VerticalSeekBar.class);
        editActivity.mTvAlpha = Utils.findRequiredViewAsType(view, R.id.tv_alpha, "field 'mTvAlpha'", TextView.class);
        editActivity.mBtnPlay = Utils.findRequiredViewAsType(view, R.id.btn_play, "field 'mBtnPlay'", ImageButton.class);
    }

    public void unbind() {
        EditActivity editActivity = this.target;
        if (editActivity != null) {
            // The target is cleared before the fields so that any later call reaches the throw
            // below instead of nulling the fields again.
            this.target = null;
            editActivity.mRlRoot = null;
            editActivity.mBtnApply = null;
            editActivity.mBtnCancel = null;
            editActivity.mBtnMenu = null;
            editActivity.mBtnPremium = null;
            editActivity.mLlVideoPlayer = null;
            editActivity.mRlEffectContainer = null;
            editActivity.mRcvCategory = null;
            editActivity.mRcvEffect = null;
            editActivity.tvAppName = null;
            editActivity.mFlOverlay = null;
            editActivity.mSbAlpha = null;
            editActivity.mTvAlpha = null;
            editActivity.mBtnPlay = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
