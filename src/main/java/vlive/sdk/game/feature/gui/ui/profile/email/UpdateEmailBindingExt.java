/*
 * Holds typed references to the views of the email-update screen. The layout id given to the
 * constructor is passed on to BindingView, and bindViews fills each public field by looking up its
 * view id with bind, so the fields stay null until bindViews has run.
 */
package vlive.sdk.game.feature.gui.ui.profile.email;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdateEmailBindingExt extends BindingView {
    public EditText edtEmail;
    public EditText edtOtp;
    public TextView txtError;
    public ImageView btnBack;
    public TextView btnSendOtp;
    public TextView btnDone;
    public ImageView logo;
    public LinearLayout headerLayout;
    /**
     * Root container whose constraints UpdateEmailFragment rewrites on rotation; subParentLayout
     * is the scroll container it resizes and repositions.
     */
    public ConstraintLayout parentLayout;
    public ScrollView subParentLayout;

    public UpdateEmailBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        edtEmail = bind(R.id.input_update_email);
        edtOtp = bind(R.id.input_otp_update_email);
        txtError = bind(R.id.text_error_update_email);
        btnBack = bind(R.id.btn_back_update_email);
        btnSendOtp = bind(R.id.btn_send_otp_email);
        btnDone = bind(R.id.btn_done_email);
        logo = bind(R.id.logo_update_email);
        headerLayout = bind(R.id.header_update_email);
        parentLayout = bind(R.id.parent_layout_update_email);
        subParentLayout = bind(R.id.sub_parent_layout_update_email);

    }
}
