/*
 * Holds typed references to the views of a multi-step verification layout: a MotionLayout root,
 * step backgrounds and containers, phone and email inputs with their get-OTP buttons, an OTP pin
 * view, name and birthday inputs, and error labels. Each field is looked up from the inflated
 * layout by resource ID in bindViews through the inherited bind helper, so every field stays null
 * until that hook has run.
 */
package vlive.sdk.game.feature.gui.ui.event.verify;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;
import vlive.sdk.game.feature.gui.view.BirthdayEventView;
import vlive.sdk.game.feature.gui.view.PinOtpEventView;

public class VerifyEventFragmentBindingExt extends BindingView {
    public MotionLayout layoutParent;
    public ImageView background, bgStepOne, bgStepTwo;

    public ConstraintLayout layoutStepOne;
    public LinearLayout layoutStepTwo, layoutVerifiedStepOne, layoutVerifyStepOne, layoutPhoneInput, layoutEmailInput;
    public ImageView btnVerifyOtp, btnFinish;
    public TextView btnGetOtpPhone, btnGetOtpEmail, textPhone, textEmail, textOtp, textTitleVerified, textVerified;
    public TextView textErrorPhone, textErrorOtp, textErrorName;
    public TextView textFullName, textBirthday;

    public EditText edtPhone, edtEmail, edtFullName;
    public BirthdayEventView editBirthday;
    public PinOtpEventView pinOtp;

    /**
     * The layout resource ID is handed straight to BindingView, which owns the inflation.
     */
    public VerifyEventFragmentBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        layoutParent = bind(R.id.parent_layout_verify_event);
        background = bind(R.id.verify_event_background);
        bgStepOne = bind(R.id.bg_step_one);
        bgStepTwo = bind(R.id.bg_step_two);
        layoutStepOne = bind(R.id.layout_step_one);
        layoutStepTwo = bind(R.id.layout_step_two);
        layoutVerifiedStepOne = bind(R.id.layout_verified_step_one);
        layoutVerifyStepOne = bind(R.id.layout_verify_step_one);
        layoutPhoneInput = bind(R.id.layout_phone_input_verify_event);
        layoutEmailInput = bind(R.id.layout_email_input_verify_event);
        btnVerifyOtp = bind(R.id.btn_verify_otp_verify_event);
        btnFinish = bind(R.id.btn_finish_verify_event);
        btnGetOtpPhone = bind(R.id.btn_get_otp_verify_event);
        btnGetOtpEmail = bind(R.id.btn_get_otp_email_verify_event);
        textPhone = bind(R.id.text_phone_verify_event);
        textEmail = bind(R.id.text_email_verify_event);
        textOtp = bind(R.id.text_otp_verify_event);
        textTitleVerified = bind(R.id.text_title_verified_event);
        textVerified = bind(R.id.text_verified_event);
        // This label is bound to the text_error_phone_email ID, so the same view shows errors for
        // both the phone and the email input.
        textErrorPhone = bind(R.id.text_error_phone_email);
        textErrorOtp = bind(R.id.text_error_otp);
        textErrorName = bind(R.id.text_error_name);
        textFullName = bind(R.id.text_full_name_verify_event);
        textBirthday = bind(R.id.text_birthday_verify_event);
        edtPhone = bind(R.id.edt_phone_verify_event);
        edtEmail = bind(R.id.edt_email_verify_event);
        edtFullName = bind(R.id.edt_full_name_verify_event);
        // The resource ID really is spelled edit_birdday; a renamed layout ID has to be matched
        // here.
        editBirthday = bind(R.id.edit_birdday);
        // The pin view and the birthday field are custom view classes, so the layout must declare
        // these exact types at these IDs.
        pinOtp = bind(R.id.pin_otp_verify_otp);
    }
}
