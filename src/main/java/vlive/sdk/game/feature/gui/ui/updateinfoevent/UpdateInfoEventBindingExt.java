/*
 * Holds the email, phone and close buttons of the update-info event screen, looked up by id in
 * bindViews.
 */
package vlive.sdk.game.feature.gui.ui.updateinfoevent;

import android.widget.ImageView;
import android.widget.TextView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

/**
 * Holds the views of the update-info event screen.
 */
public class UpdateInfoEventBindingExt extends BindingView {
    /**
     * Email and phone are TextViews used as buttons, each starting its own update path.
     */
    public TextView btnEmail;
    public TextView btnPhone;
    public ImageView btnClose;

    /**
     * The layout id goes to BindingView; the fields are null until bindViews runs.
     */
    public UpdateInfoEventBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        btnEmail = bind(R.id.btn_update_email_event);
        btnPhone = bind(R.id.btn_update_phone_event);
        btnClose = bind(R.id.btn_close_update_info_event);
    }
}
