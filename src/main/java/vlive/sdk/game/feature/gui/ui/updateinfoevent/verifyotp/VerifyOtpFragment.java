/*
 * Verifies a one-time code sent to a phone or an email and then saves that contact; both the kind
 * of contact and the address come from the fragment arguments. initView disables Continue, writes
 * the address into the subtitle after passing it through maskPhone or maskEmail, and starts the
 * resend countdown. The PIN listener enables Continue once six characters are entered. Continue
 * sends the address and the code to the update use case, while the resend link asks for a fresh
 * code and restarts the countdown. On each resume, a six-digit code found in the clipboard is
 * copied into the PIN view.
 */
package vlive.sdk.game.feature.gui.ui.updateinfoevent.verifyotp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.base.BundleData;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.feature.usecase.UpdateInfoEventUserCase;
import vlive.sdk.game.utils.AppDateTimeFormatter;

public class VerifyOtpFragment extends BaseFragment<VerifyOtpBindingExt> {
    /**
     * Matches six digits that stand as a whole word. For example, in "Code 123456 expires" it
     * finds 123456, but "1234567" gives no match because there is no word boundary after the sixth
     * digit.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("\\b\\d{6}\\b");

    /**
     * The last code taken from the clipboard. It starts empty so the first code found is applied,
     * and a repeat of the same code is ignored so later resumes do not overwrite what the user has
     * typed.
     */
    private String lastClipboardOtp = "";


    @Override
    protected VerifyOtpBindingExt createBinding() {
        return new VerifyOtpBindingExt(R.layout.fragment_verify_otp);
    }

    @Override
    protected void initView() {
        // Stays disabled until the bindOtp listener sees at least six characters in the PIN.
        binding.btnContinue.setEnabled(false);
        bindTitle();
        bindOtp();
        bindCountDownOtp();
    }

    private void bindOtp() {
        // Continue follows the PIN length on every change, so deleting a digit turns it off again.
        binding.pinOtp.setOnOtpChangeListener(otp -> binding.btnContinue.setEnabled(otp.length() >= 6));
    }

    @Override
    protected void initAction() {
        binding.btnClose.setOnClickListener(v -> AppNavigator.finishNavigationActivity());
        binding.btnBack.setOnClickListener(v -> AppNavigator.popBackStack());
        binding.timeCountDown.setOnClickListener(v -> reSendOtp());
        binding.btnContinue.setOnClickListener(v -> verifyOtp());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the clipboard at once and again 300 ms later; the second try covers a first read
        // that found nothing, and lastClipboardOtp keeps it from filling the same code twice.
        fillOtpFromClipboard();
        // postDelayed needs the PIN view, which exists only while binding is set.
        if (binding != null) {
            binding.pinOtp.postDelayed(this::fillOtpFromClipboard, 300);
        }
    }

    private void verifyOtp() {
        // The address comes from the arguments rather than from the screen, so the code is checked
        // against the contact it was sent to. Nothing happens if either the address or the entered
        // code is empty.
        Bundle arguments = getArguments();
        if (arguments == null) return;
        TypeVerifyOtp typeVerifyOtp = getTypeVerifyOtp();
        if (typeVerifyOtp == null) return;
        switch (typeVerifyOtp) {
            case PHONE:
                String phone = BundleData.getKey(arguments, BundleData.PHONE);
                String otpPhone = binding.pinOtp.getOtp();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(otpPhone)) {
                    updatePhone(phone, otpPhone);
                }
                break;
            case EMAIL:
                String email = BundleData.getKey(arguments, BundleData.EMAIL);
                String otpEmail = binding.pinOtp.getOtp();
                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(otpEmail)) {
                    updateEmail(email, otpEmail);
                }
                break;
        }

    }

    private void updatePhone(String phone, String otp) {
        UpdateInfoEventUserCase.getInstance().updatePhone(phone, otp, response -> {
            switch (response.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    // Clears both the inline text and the PIN view's error state left by an
                    // earlier failed attempt.
                    hideError();
                    hideLoading();
                    // The success payload is shown as the dialog message, and the dialog's action
                    // returns to the update-info screen.
                    DialogExt.getInstance().showDialogAction(response.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG, () -> AppNavigator.openUpdateInfoEvent(), null);
                    break;
                case ERROR:
                    hideLoading();
                    showError(response.getErrorResource());
                    break;
            }
        });
    }

    private void updateEmail(String email, String otp) {
        UpdateInfoEventUserCase.getInstance().updateEmail(email, otp, response -> {
            switch (response.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideError();
                    hideLoading();
                    // Handles success the same way as updatePhone: show the returned message, then
                    // reopen the update-info screen from the dialog action.
                    DialogExt.getInstance().showDialogAction(response.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG, () -> AppNavigator.openUpdateInfoEvent(), null);
                    break;
                case ERROR:
                    hideLoading();
                    showError(response.getErrorResource());
                    break;
            }
        });
    }


    private void hideError() {
        hideTextError(binding.txtError);
        binding.pinOtp.hideError();
    }

    /**
     * Returns null only when there are no arguments. Otherwise KEY_TYPE_OTP must hold exactly
     * EMAIL or PHONE for valueOf to resolve it.
     */
    private TypeVerifyOtp getTypeVerifyOtp() {
        Bundle arguments = getArguments();
        if (arguments == null) return null;
        return TypeVerifyOtp.valueOf(BundleData.getKey(arguments, BundleData.KEY_TYPE_OTP));
    }

    /**
     * On success the countdown restarts, so the resend link is disabled again for the full wait
     * while the user stays on this screen.
     */
    private void reSendPhone(String phone) {
        AuthUserCase.getInstance().sendOtpVerifyPhone(phone, response -> {
            switch (response.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideLoading();
                    bindCountDownOtp();
                    break;
                case ERROR:
                    hideLoading();
                    showError(response.getErrorResource());
                    break;
            }
        });
    }

    /**
     * Works like reSendPhone for an email address, including the countdown restart on success.
     */
    private void reSendEmail(String email) {
        AuthUserCase.getInstance().sendOtpVerifyEmail(email, response -> {
            switch (response.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideLoading();
                    bindCountDownOtp();
                    break;
                case ERROR:
                    hideLoading();
                    showError(response.getErrorResource());
                    break;
            }
        });
    }

    private void reSendOtp() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        // The PIN is cleared before anything else is checked, so the old code is gone even when no
        // request is sent because the address is empty.
        binding.pinOtp.clearOtp();
        TypeVerifyOtp typeVerifyOtp = getTypeVerifyOtp();
        if (typeVerifyOtp == null) return;
        switch (typeVerifyOtp) {
            case PHONE:
                String phone = BundleData.getKey(arguments, BundleData.PHONE);
                if (TextUtils.isEmpty(phone)) return;
                reSendPhone(phone);
                break;
            case EMAIL:
                String email = BundleData.getKey(arguments, BundleData.EMAIL);
                if (TextUtils.isEmpty(email)) return;
                reSendEmail(email);
                break;
        }
    }

    private void bindTitle() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        TypeVerifyOtp typeVerifyOtp = getTypeVerifyOtp();
        if (typeVerifyOtp == null) return;
        switch (typeVerifyOtp) {
            case PHONE:
                String phone = maskPhone(BundleData.getKey(arguments, BundleData.PHONE));
                // getString needs an attached fragment, which is why the context is checked before
                // the formatted subtitle is set.
                if (getContext() != null && binding != null) {
                    binding.subTitleOtp.setText(getString(R.string.text_send_otp_zalo, phone));
                }
                break;
            case EMAIL:
                String email = maskEmail(BundleData.getKey(arguments, BundleData.EMAIL));
                if (getContext() != null && binding != null) {
                    binding.subTitleOtp.setText(getString(R.string.text_send_otp_email, email));
                }
                break;
        }
    }

    /**
     * Unlike on the entry screens, TextError here flags the PIN view rather than an input field's
     * background.
     */
    private void showError(ErrorResource errorResource) {
        switch (errorResource.getTypeShowError()) {
            case TextError:
                showTextError(binding.txtError, errorResource.getMessage());
                binding.pinOtp.showError();
                break;
            case Toast:
                ToastExt.showToastBottom(errorResource.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(errorResource.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
        }
    }

    /**
     * Counts down from Constant.TIME_RE_SEND_OTP in steps of Constant.TIME_COUNT_DOWN_INTERVAL; it
     * runs from initView and again after each successful resend.
     */
    private void bindCountDownOtp() {
        startCountDownTimer(
                Constant.TIME_RE_SEND_OTP,
                Constant.TIME_COUNT_DOWN_INTERVAL,
                millisUntilFinished -> {
                    // Ticks and the finish callback can arrive after the view is gone, when
                    // getString would fail, so both return early if the context or binding is
                    // missing.
                    if (getContext() == null || binding == null) return;
                    binding.textCountDown.setText(getString(R.string.text_count_down_otp));
                    binding.timeCountDown.setText(AppDateTimeFormatter.formatTimeFromMillis(millisUntilFinished));
                    binding.timeCountDown.setTextColor(getColorContent(R.color.color_black));
                    binding.timeCountDown.setTypeface(null, Typeface.NORMAL);
                    // While the countdown runs, the time text is plain black and disabled, so
                    // tapping it cannot resend early.
                    binding.timeCountDown.setEnabled(false);
                },
                () -> {
                    if (getContext() == null || binding == null) return;
                    binding.textCountDown.setText(getString(R.string.text_count_down_otp_end));
                    binding.timeCountDown.setText(getString(R.string.text_re_send));
                    binding.timeCountDown.setTextColor(getColorContent(R.color.color_1877));
                    binding.timeCountDown.setTypeface(null, Typeface.BOLD);
                    // When the countdown ends, the same view becomes a bold, enabled resend link
                    // whose click calls reSendOtp.
                    binding.timeCountDown.setEnabled(true);
                });
    }

    private void fillOtpFromClipboard() {
        if (binding == null || getContext() == null) return;
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) return;

        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) return;

        // Only the first clip item is read; coerceToText turns non-text items such as URIs into
        // text where it can.
        CharSequence clipboardText = clipData.getItemAt(0).coerceToText(requireContext());
        String otp = extractOtp(clipboardText == null ? "" : clipboardText.toString());
        // An empty result means no six-digit code was found, and a code equal to the last one
        // filled is skipped.
        if (TextUtils.isEmpty(otp) || otp.equals(lastClipboardOtp)) {
            return;
        }

        lastClipboardOtp = otp;
        binding.pinOtp.setOtp(otp);
    }

    private String extractOtp(String text) {
        if (TextUtils.isEmpty(text)) return "";
        Matcher matcher = OTP_PATTERN.matcher(text);
        // find() returns only the first match; for example, "111111 or 222222" gives 111111.
        return matcher.find() ? matcher.group() : "";
    }
}
