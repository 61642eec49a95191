/*
 * Holds public references to the forgot password screen's views, which ForgotPasswordFragment
 * reads and updates. The layout id goes to the superclass, and bindViews fills each field by
 * calling bind with one resource id, so every field is null until bindViews has run. The fragment
 * switches between the three step containers, layoutInputEmailOrPhone, layoutPinOtp and
 * layoutChangePassword. Its rotation code re-constrains the parent constraint layouts, the scroll
 * view and the header.
 */
package vlive.sdk.game.feature.gui.ui.auth.forgot;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;
import vlive.sdk.game.feature.gui.view.PinOtpView;

public class ForgotPasswordBindingExt extends BindingView {
    public EditText emailOrPhone;
    public EditText password;
    public EditText reEnterPassword;
    public TextView txtError;
    /**
     * Bound to the resend id. The fragment uses this one view both as the resend button and as the
     * countdown label.
     */
    public TextView textViewOtpCountDownTimer;
    public TextView textTitle;
    public TextView textSubTitle;
    /**
     * The fragment makes this a clickable button that submits the first step. It does not display
     * the entered value.
     */
    public TextView confirmEmailOrPhone;
    public TextView sendOtp;
    public TextView changePassword;
    public ImageView buttonClose;
    public ImageView buttonShowPassword;
    public ImageView buttonShowReEnterPassword;
    /**
     * The fragment shows exactly one of these three containers at a time.
     */
    public LinearLayout layoutInputEmailOrPhone;
    public LinearLayout layoutPinOtp;
    public LinearLayout layoutChangePassword;
    public LinearLayout headerForgotPassword;
    public ConstraintLayout subParentLayoutForgot;
    public ConstraintLayout forgotPasswordParent;
    public ConstraintLayout subParentContainerForgot;
    public PinOtpView pinOtpView;
    public ScrollView scrollView;
    public ImageView logo;

    public ForgotPasswordBindingExt(Integer layout) {
        super(layout);
    }

    @Override
    protected void bindViews() {
        emailOrPhone = bind(R.id.email_or_phone_forgot);
        password = bind(R.id.password_forgot);
        reEnterPassword = bind(R.id.re_enter_password_forgot);
        txtError = bind(R.id.txt_error_forgot);
        textViewOtpCountDownTimer = bind(R.id.re_send_otp_forgot);
        textTitle = bind(R.id.title_forgot_password);
        textSubTitle = bind(R.id.txt_subtitle_forgot);
        confirmEmailOrPhone = bind(R.id.action_email_or_phone_forgot);
        sendOtp = bind(R.id.send_otp_forgot);
        changePassword = bind(R.id.change_password_forgot);
        buttonClose = bind(R.id.btn_close_forgot);
        buttonShowPassword = bind(R.id.show_password_forgot);
        buttonShowReEnterPassword = bind(R.id.show_re_enter_password_forgot);
        layoutInputEmailOrPhone = bind(R.id.input_gmail_or_phone_parent_forgot);
        layoutPinOtp = bind(R.id.input_otp_parent_forgot);
        layoutChangePassword = bind(R.id.change_password_parent_forgot);
        headerForgotPassword = bind(R.id.header_forgot_password);
        subParentLayoutForgot = bind(R.id.sub_parent_layout_forgot);
        forgotPasswordParent = bind(R.id.forgot_password_parent);
        subParentContainerForgot = bind(R.id.sub_parent_container_forgot);
        pinOtpView = bind(R.id.pin_otp_view_forgot);
        // The fragment changes this view's width percentage when the device rotates.
        scrollView = bind(R.id.scrollView3);
        logo = bind(R.id.logo_forgot_password);
    }
}
