/*
 * Holds the phone update screen's input field, close and back icons, Continue button and inline
 * error text, each looked up by id in the layout passed to the constructor.
 */
package vlive.sdk.game.feature.gui.ui.updateinfoevent.phoneevent;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdatePhoneEventBindingExt extends BindingView {
    public EditText edtPhone;
    public AppCompatImageView btnClose;
    public AppCompatImageView btnBack;
    public TextView btnContinue;
    public TextView txtError;

    public UpdatePhoneEventBindingExt(Integer layoutId) {
        super(layoutId);
    }

    /**
     * The fields stay null until this runs, so code should read them only after binding.
     */
    @Override
    protected void bindViews() {
        edtPhone = bind(R.id.input_update_phone_event);
        btnClose = bind(R.id.btn_close_update_phone_event);
        btnBack = bind(R.id.btn_back_update_phone_event);
        btnContinue = bind(R.id.btn_update_phone_event);
        txtError = bind(R.id.text_error_update_phone_event);
    }
}
