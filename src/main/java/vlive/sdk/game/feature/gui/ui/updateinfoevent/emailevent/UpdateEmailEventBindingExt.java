/*
 * Holds the email update screen's input field, close and back icons, Continue button and inline
 * error text, each looked up by id in the layout passed to the constructor.
 */
package vlive.sdk.game.feature.gui.ui.updateinfoevent.emailevent;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdateEmailEventBindingExt extends BindingView {
    public EditText edtEmail;
    public AppCompatImageView btnClose;
    public AppCompatImageView btnBack;
    public TextView btnContinue;
    public TextView txtError;

    public UpdateEmailEventBindingExt(Integer layoutId) {
        super(layoutId);
    }

    /**
     * The fields stay null until this runs, so code should read them only after binding.
     */
    @Override
    protected void bindViews() {
        edtEmail = bind(R.id.input_update_email_event);
        btnClose = bind(R.id.btn_close_update_email_event);
        txtError = bind(R.id.text_error_update_email_event);
        btnBack = bind(R.id.btn_back_update_email_event);
        btnContinue = bind(R.id.btn_continue_email_event);
    }
}
