/*
 * Drives a three-step password reset. The user enters an email or phone, then types or pastes a
 * six-digit code, then sets a new password, and one step container is visible at a time. Each
 * step's button calls an AuthUserCase method whose callback reports LOADING, SUCCESS or ERROR, and
 * SUCCESS moves to the next container. Errors go through showError, which shows them in the way
 * each error asks for. While the code step is showing, a six-digit code found in the clipboard is
 * copied into the pin view, and a countdown keeps the resend link disabled until it ends.
 */
package vlive.sdk.game.feature.gui.ui.auth.forgot;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.feature.usecase.UpdateInfoEventUserCase;

public class ForgotPasswordFragment extends BaseFragment<ForgotPasswordBindingExt> {
    /**
     * Matches exactly six digits standing alone. In "code 123456." it finds 123456, but "1234567"
     * gives nothing because the digits run on with no word boundary.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("\\b\\d{6}\\b");

    /**
     * The last code pasted from the clipboard, kept so the same clip is not written again on each
     * resume or delayed check. It starts empty and is only ever overwritten.
     */
    private String lastClipboardOtp = "";

    @Override
    protected ForgotPasswordBindingExt createBinding() {
        return new ForgotPasswordBindingExt(R.layout.fragment_forgot_password);
    }

    @Override
    protected void initView() {
        // The screen starts at the first step. The other two containers stay hidden until the step
        // before them succeeds.
        binding.layoutInputEmailOrPhone.setVisibility(View.VISIBLE);
        binding.layoutPinOtp.setVisibility(View.GONE);
        binding.layoutChangePassword.setVisibility(View.GONE);
        hideSubtitle();
        hideError();
        // An edit in any of the three inputs clears the inline error, so an old message does not
        // stay up while the user corrects the input.
        bindTextChange(binding.emailOrPhone, text -> {
            hideError();
        });
        bindTextChange(binding.password, text -> {
            hideError();
        });
        bindTextChange(binding.reEnterPassword, text -> {
            hideError();
        });
        bindShowOrHidePassword(binding.password, binding.buttonShowPassword);
        bindShowOrHidePassword(binding.reEnterPassword, binding.buttonShowReEnterPassword);
        bindLogo(binding.logo);
    }

    @Override
    protected void initAction() {
        binding.confirmEmailOrPhone.setOnClickListener(v -> sendEmailOrPhone());
        // The resend link reuses the first step's request. That clears the pin, asks for a new
        // code and restarts the countdown.
        binding.textViewOtpCountDownTimer.setOnClickListener(v -> sendEmailOrPhone());
        binding.sendOtp.setOnClickListener(v -> sendOtp());
        binding.changePassword.setOnClickListener(v -> changePassword());
        binding.buttonClose.setOnClickListener(v -> AppNavigator.popBackStack());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clipboard is checked at once and again 300 ms later through the pin view's queue.
        // Each attempt returns early if the code container is hidden, and it skips a code equal to
        // lastClipboardOtp.
        fillOtpFromClipboard();
        if (binding != null) {
            binding.pinOtpView.postDelayed(this::fillOtpFromClipboard, 300);
        }
    }

    @Override
    protected void rotateLandscape() {
        if (binding == null) return;
        // Each set is cloned from its current layout, so only the listed constraints change and
        // the rest of the layout is kept.
        ConstraintSet subParentSet = new ConstraintSet();
        subParentSet.clone(binding.forgotPasswordParent);
        // In landscape the form takes 40% of the parent's width, against 95% in portrait.
        subParentSet.constrainPercentWidth(binding.scrollView.getId(), 0.4f);
        subParentSet.applyTo(binding.forgotPasswordParent);

        ConstraintSet parentSet = new ConstraintSet();
        parentSet.clone(binding.subParentLayoutForgot);
        parentSet.clear(binding.forgotPasswordParent.getId(), ConstraintSet.TOP);
        parentSet.clear(binding.forgotPasswordParent.getId(), ConstraintSet.BOTTOM);
        // A height of 0 with both top and bottom connected makes the container fill the space
        // below the header. A bias of 0.5 centres it there.
        parentSet.constrainHeight(binding.forgotPasswordParent.getId(), 0);
        parentSet.connect(binding.forgotPasswordParent.getId(), ConstraintSet.TOP, binding.headerForgotPassword.getId(), ConstraintSet.BOTTOM);
        parentSet.connect(binding.forgotPasswordParent.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        parentSet.setVerticalBias(binding.forgotPasswordParent.getId(), 0.5f);
        parentSet.applyTo(binding.subParentLayoutForgot);
    }

    @Override
    protected void rotatePortrait() {
        if (binding == null) return;
        ConstraintSet subParentSet = new ConstraintSet();
        subParentSet.clone(binding.forgotPasswordParent);
        subParentSet.constrainPercentWidth(binding.scrollView.getId(), 0.95f);
        subParentSet.applyTo(binding.forgotPasswordParent);

        ConstraintSet parentSet = new ConstraintSet();
        parentSet.clone(binding.subParentLayoutForgot);
        // Only the bottom link is cleared. Connecting TOP again replaces the landscape top link
        // with one that has a margin, and wrap-content height with bias 0 keeps the form just
        // under the header.
        parentSet.clear(binding.forgotPasswordParent.getId(), ConstraintSet.BOTTOM);
        parentSet.constrainHeight(binding.forgotPasswordParent.getId(), ViewGroup.LayoutParams.WRAP_CONTENT);
        parentSet.connect(binding.forgotPasswordParent.getId(), ConstraintSet.TOP, binding.headerForgotPassword.getId(), ConstraintSet.BOTTOM, dpToPx(CONTENT_MARGIN_TOP_DP));
        parentSet.setVerticalBias(binding.forgotPasswordParent.getId(), 0f);
        parentSet.applyTo(binding.subParentLayoutForgot);
    }

    private void changePassword() {
        // Both password fields are passed exactly as typed, with no check in this method. Any
        // ERROR the use case reports is shown through showError.
        AuthUserCase.getInstance().changePasswordForgot(
                binding.password.getText().toString(),
                binding.reEnterPassword.getText().toString(),
                result -> {
                    switch (result.getStatus()) {
                        case LOADING:
                            showLoading();
                            break;
                        case SUCCESS:
                            hideLoading();
                            hideError();
                            // The returned data becomes the dialog's message, and the dialog's
                            // single action pops this screen off the back stack.
                            DialogExt.getInstance().showDialogAction(
                                    result.getData(),
                                    DialogType.NORMAL_ONE_ACTION_DIALOG,
                                    AppNavigator::popBackStack,
                                    null
                            );
                            break;
                        case ERROR:
                            hideLoading();
                            showError(result.getErrorResource());
                            break;
                    }
                }
        );
    }

    private void sendOtp() {
        // The code goes out with the email or phone from the first step's field, which stays
        // filled while hidden.
        AuthUserCase.getInstance().verifyOtp(
                binding.pinOtpView.getOtp(),
                binding.emailOrPhone.getText().toString(),
                result -> {
                    switch (result.getStatus()) {
                        case LOADING:
                            showLoading();
                            break;
                        case SUCCESS:
                            hideLoading();
                            hideError();
                            // On success the screen moves to the last step and the title is
                            // replaced with the returned text. The subtitle set during the code
                            // step is cleared.
                            binding.layoutChangePassword.setVisibility(View.VISIBLE);
                            binding.layoutPinOtp.setVisibility(View.GONE);
                            binding.layoutInputEmailOrPhone.setVisibility(View.GONE);
                            hideSubtitle();
                            setTitle(result.getData());
                            break;
                        case ERROR:
                            hideLoading();
                            showError(result.getErrorResource());
                            break;
                    }
                }
        );
    }

    private void setTitle(String title) {
        binding.textTitle.setText(title);
    }

    private void sendEmailOrPhone() {
        // The pin is cleared first, so a resend never leaves an old code in the boxes.
        binding.pinOtpView.clearOtp();
        String emailOrPhone = binding.emailOrPhone.getText().toString();
        // A non-null resource means the input failed this local check. Its error is shown and no
        // request is sent.
        Resource<String> resource = UpdateInfoEventUserCase.getInstance().checkEmailOrPhone(emailOrPhone);
        if (resource != null) {
            showError(resource.getErrorResource());
            return;
        }
        AuthUserCase.getInstance().forgotPassword(
                emailOrPhone,
                result -> {
                    // Every branch below reads the views, so the callback returns early once
                    // binding is null.
                    if (binding == null) return;
                    switch (result.getStatus()) {
                        case LOADING:
                            showLoading();
                            break;
                        case SUCCESS:
                            hideLoading();
                            // The returned text becomes the subtitle. Because the code container
                            // is now visible, the clipboard check scheduled 300 ms later can go
                            // through.
                            showSubtitle(result.getData());
                            binding.layoutInputEmailOrPhone.setVisibility(View.GONE);
                            binding.layoutPinOtp.setVisibility(View.VISIBLE);
                            binding.pinOtpView.requestFocusFirst();
                            binding.pinOtpView.postDelayed(this::fillOtpFromClipboard, 300);
                            hideError();
                            // Each tick shows the whole seconds left as tick / 1000, so 45000
                            // shows 45, and keeps the resend link disabled in color_7676. On
                            // finish the link gets the resend text and is enabled again in
                            // color_007A.
                            startCountDownTimer(
                                    Constant.TIME_RE_SEND_OTP,
                                    Constant.TIME_COUNT_DOWN_INTERVAL,
                                              tick -> {
                                if (getContext() == null || binding == null) return;
                                String remainingTime = getContext().getString(R.string.text_otp_count_down_re_send, String.valueOf(tick / 1000));
                                binding.textViewOtpCountDownTimer.setText(remainingTime);
                                binding.textViewOtpCountDownTimer.setEnabled(false);
                                binding.textViewOtpCountDownTimer.setTextColor(ContextCompat.getColor(getContext(), R.color.color_7676));
                            },
                                              () -> {
                                if (getContext() == null || binding == null) return;
                                binding.textViewOtpCountDownTimer.setText(getContext().getText(R.string.text_otp_re_send));
                                binding.textViewOtpCountDownTimer.setEnabled(true);
                                binding.textViewOtpCountDownTimer.setTextColor(ContextCompat.getColor(getContext(), R.color.color_007A));
                            }
                            );
                            break;
                        case ERROR:
                            hideLoading();
                            showError(result.getErrorResource());
                            break;
                    }
                }
        );
    }

    private void showSubtitle(String message) {
        binding.textSubTitle.setText(message);
        binding.textSubTitle.setVisibility(View.VISIBLE);
    }

    private void hideSubtitle() {
        binding.textSubTitle.setText("");
        binding.textSubTitle.setVisibility(View.GONE);
    }

    /**
     * The error's display type chooses the channel: a bottom toast, a one-button dialog with no
     * action, or the inline txtError view.
     */
    private void showError(ErrorResource errorResource) {
        switch (errorResource.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(errorResource.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(
                        errorResource.getMessage(),
                        DialogType.NORMAL_ONE_ACTION_DIALOG,
                        null, null);
                break;
            case TextError:
                showTextError(binding.txtError, errorResource.getMessage());
                break;
        }
    }

    private void hideError() {
        hideTextError(binding.txtError);
    }

    /**
     * This only runs while the code container is visible, so the call from onResume before the
     * first step succeeds does nothing.
     */
    private void fillOtpFromClipboard() {
        if (binding == null || binding.layoutPinOtp.getVisibility() != View.VISIBLE || getContext() == null) {
            return;
        }

        ClipboardManager clipboardManager = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null || !clipboardManager.hasPrimaryClip()) {
            return;
        }

        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) {
            return;
        }

        // Only the first clip item is read. coerceToText turns non-text clips into text, and a
        // null result is treated as empty.
        CharSequence clipboardText = clipData.getItemAt(0).coerceToText(requireContext());
        String otp = extractOtp(clipboardText == null ? "" : clipboardText.toString());
        // Empty results and a code already applied are skipped, so resuming again with an
        // unchanged clipboard leaves the user's pin untouched.
        if (TextUtils.isEmpty(otp) || otp.equals(lastClipboardOtp)) {
            return;
        }

        lastClipboardOtp = otp;
        binding.pinOtpView.setOtp(otp);
    }

    private String extractOtp(String content) {
        // Null or empty content gives an empty string, which fillOtpFromClipboard treats as no
        // code found.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        Matcher matcher = OTP_PATTERN.matcher(content);
        // Only the first six-digit match is used, and no match gives an empty string.
        return matcher.find() ? matcher.group() : "";
    }
}
