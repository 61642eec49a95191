/*
 * Binds the intro-event layout's parent MotionLayout, background image and verify button by id in
 * bindViews; they are null before it runs. The two images are package-private, for use by the
 * fragment in this package.
 */
package vlive.sdk.game.feature.gui.ui.event.intro;

import android.widget.ImageView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class IntroEventFragmentBindingExt extends BindingView {

    ImageView background;
    ImageView btnVerify;
    public MotionLayout layoutParent;

    public IntroEventFragmentBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        layoutParent = bind(R.id.parent_layout_intro_event);
        background = bind(R.id.intro_event_background);
        btnVerify = bind(R.id.btn_intro_event_background);
    }
}
