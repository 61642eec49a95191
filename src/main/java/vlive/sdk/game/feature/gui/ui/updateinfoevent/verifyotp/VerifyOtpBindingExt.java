/*
 * Holds the code-verification screen's views: the PIN entry, the Continue, close and back
 * controls, the inline error text, the title and subtitle, and the countdown label next to the
 * time text.
 */
package vlive.sdk.game.feature.gui.ui.updateinfoevent.verifyotp;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;
import vlive.sdk.game.feature.gui.view.PinOtpView;

public class VerifyOtpBindingExt extends BindingView {
    public TextView btnContinue;
    public PinOtpView pinOtp;
    public AppCompatImageView btnClose;
    public AppCompatImageView btnBack;
    public TextView txtError;
    public TextView titleOtp;
    public TextView timeCountDown;
    public TextView textCountDown;
    public TextView subTitleOtp;

    public VerifyOtpBindingExt(Integer layoutId) {
        super(layoutId);
    }

    /**
     * The fields stay null until this runs. timeCountDown is more than a label: the fragment makes
     * it the clickable resend control once the countdown ends.
     */
    @Override
    protected void bindViews() {
        btnContinue = bind(R.id.btn_continue_verify_phone);
        pinOtp = bind(R.id.pin_otp_verify_otp);
        btnClose = bind(R.id.btn_close_veify_otp);
        btnBack = bind(R.id.btn_back_verify_otp);
        txtError = bind(R.id.text_error_verify_otp);
        titleOtp = bind(R.id.title_verify_otp);
        textCountDown = bind(R.id.text_count_down);
        timeCountDown = bind(R.id.time_count_down);
        subTitleOtp = bind(R.id.sub_title_verify_otp);
    }
}
