/*
 * Collects the phone-update screen's views: phone and OTP inputs, send-OTP, back and done buttons,
 * error text, logo and three layout containers. bindViews assigns each one from its resource id,
 * and the constructor forwards the layout id to BindingView, as in the name and passport bindings.
 */
package vlive.sdk.game.feature.gui.ui.profile.phone;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdatePhoneBindingExt extends BindingView {
    public UpdatePhoneBindingExt(Integer layout) {
        super(layout);
    }

    @Override
    protected void bindViews() {
        // The phone and OTP fields both have EditText types, while send-OTP and done are plain
        // TextViews, like the update buttons of the other bindings.
        edtPhone = bind(R.id.input_update_phone);
        edtOtp = bind(R.id.input_otp_update_phone);
        btnBack = bind(R.id.btn_back_update_phone);
        btnSendOtp = bind(R.id.btn_send_otp_phone);
        btnDone = bind(R.id.btn_done_phone);
        txtError = bind(R.id.text_error_update_phone);
        logo = bind(R.id.logo_update_phone);
        // The header, parent and sub-parent containers match the trio that the name and passport
        // fragments re-constrain when the screen rotates.
        headerLayout = bind(R.id.header_update_phone);
        parentLayout = bind(R.id.parent_layout_update_phone);
        subParentLayout = bind(R.id.sub_parent_layout_update_phone);
    }

    public EditText edtPhone;
    public EditText edtOtp;
    public TextView btnSendOtp;
    public ImageView btnBack;
    public TextView btnDone;
    public TextView txtError;
    public ImageView logo;
    public LinearLayout headerLayout;
    public ConstraintLayout parentLayout;
    public ScrollView subParentLayout;
}
