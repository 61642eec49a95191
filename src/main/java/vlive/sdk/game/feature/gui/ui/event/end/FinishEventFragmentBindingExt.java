/*
 * Looks up the finish-event layout's three views by id in bindViews; they stay null until it runs.
 * background and btnFinish are package-private, reachable from the fragment in this package.
 */
package vlive.sdk.game.feature.gui.ui.event.end;

import android.widget.ImageView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class FinishEventFragmentBindingExt extends BindingView {

    ImageView background;
    ImageView btnFinish;
    public MotionLayout layoutParent;

    public FinishEventFragmentBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        layoutParent = bind(R.id.parent_layout_finish_event);
        background = bind(R.id.finish_event_background);
        btnFinish = bind(R.id.btn_finish_event_background);
    }
}
