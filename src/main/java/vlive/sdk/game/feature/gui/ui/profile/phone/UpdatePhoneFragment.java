/*
 * Drives a phone-number update screen: each edit to the phone field is validated, and a valid
 * number enables sending an OTP while the field is unlocked. A successful send records that
 * number, locks the phone field, enables the OTP field and starts a resend countdown, and the
 * phone field unlocks when the countdown finishes. Entering six or more OTP characters enables the
 * done button, which submits the recorded number with the code; on success a dialog's action
 * either finishes the navigation activity or pops back to "DashBroadFragment". Clipboard text is
 * scanned for an OTP on resume and after a send.
 */
package vlive.sdk.game.feature.gui.ui.profile.phone;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import java.util.regex.Matcher;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.constant.ValidationConstant;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.feature.usecase.UpdateInfoEventUserCase;

public class UpdatePhoneFragment extends BaseFragment<UpdatePhoneBindingExt> {
    /**
     * canSendOtp keeps the result of the last phone validation so the countdown end can re-enable
     * sending; isPhoneLocked is true from a successful send until the countdown finishes.
     */
    private boolean canSendOtp = false, isPhoneLocked = false;
    /**
     * phoneSentOtp is the trimmed number the last OTP went to, or null when none was sent or the
     * number was edited; lastClipboardOtp starts empty, so any non-empty code found is new, and
     * afterwards it stops the same clipboard code being pasted twice.
     */
    private String phoneSentOtp, lastClipboardOtp = "";

    @Override
    protected UpdatePhoneBindingExt createBinding() {
        return new UpdatePhoneBindingExt(R.layout.fragment_update_phone);
    }

    @Override
    protected void initView() {
        // Nothing can be sent or submitted until the phone passes validation.
        binding.btnSendOtp.setText(R.string.text_send_code);
        binding.btnSendOtp.setEnabled(false);
        binding.btnDone.setEnabled(false);
        setOtpInputEnabled(false);

        bindLogo(binding.logo);

        bindTextChange(binding.edtPhone, s -> {
            // While unlocked, changing the number away from the one the OTP was sent to drops the
            // pending code, clears and disables OTP input and disables done.
            if (!isPhoneLocked && phoneSentOtp != null && !phoneSentOtp.equals(s.toString().trim())) {
                phoneSentOtp = null;
                binding.edtOtp.setText("");
                setOtpInputEnabled(false);
                binding.btnDone.setEnabled(false);
            }
            // checkPhone returns null for a valid number and otherwise a Resource carrying the
            // error, so this one null check drives the error display and canSendOtp.
            Resource<String> result = UpdateInfoEventUserCase.getInstance().checkPhone(s);
            if (result != null) {
                showPhoneError(result.getErrorResource());
            } else {
                hideError();
            }
            canSendOtp = result == null;
            // A valid number still cannot send while the countdown keeps the phone locked.
            binding.btnSendOtp.setEnabled(canSendOtp && !isPhoneLocked);
        });

        bindTextChange(binding.edtOtp, s -> {
            hideOtpError();
            // Done needs the OTP field enabled, which happens only after a successful send, and at
            // least six characters: "12345" leaves it disabled, "123456" enables it.
            binding.btnDone.setEnabled(binding.edtOtp.isEnabled() && s != null && s.length() >= 6);
        });

        bindVerifyPhoneNumber();
    }

    private void bindVerifyPhoneNumber() {
        // During the license-update flow the back button is hidden.
        if (Constant.isShowUpdateInfoLicense) {
            binding.btnBack.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initAction() {
        binding.btnBack.setOnClickListener(view -> AppNavigator.popBackStack());
        binding.btnSendOtp.setOnClickListener(view -> sendOtp());
        binding.btnDone.setOnClickListener(view -> verifyOtp());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the clipboard now and again 300 ms later; lastClipboardOtp makes the second read
        // paste only a code not already used.
        fillOtpFromClipboard();
        if (binding != null) {
            binding.edtOtp.postDelayed(this::fillOtpFromClipboard, 300);
        }
    }

    private void hideError() {
        hideTextError(binding.txtError);
        hideBackgroundError(binding.edtPhone);
        hideBackgroundError(binding.edtOtp);
    }

    /**
     * Unlike hideError, leaves the phone field's highlight as it is.
     */
    private void hideOtpError() {
        hideTextError(binding.txtError);
        hideBackgroundError(binding.edtOtp);
    }

    private void showPhoneError(ErrorResource errorResource) {
        showError(errorResource, binding.edtPhone);
    }

    private void showOtpError(ErrorResource errorResource) {
        showError(errorResource, binding.edtOtp);
    }

    /**
     * TextError shows the message, clears both field highlights and then highlights only the given
     * view, so at most one field is marked; Toast and DialogOneAction leave highlights unchanged.
     */
    private void showError(ErrorResource errorResource, View view) {
        switch (errorResource.getTypeShowError()) {
            case TextError:
                showTextError(binding.txtError, errorResource.getMessage());
                hideBackgroundError(binding.edtPhone);
                hideBackgroundError(binding.edtOtp);
                setBackgroundError(view);
                break;
            case Toast:
                ToastExt.showToastBottom(errorResource.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(errorResource.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
        }
    }

    private void sendOtp() {
        // The trimmed number is captured before the request so the callback stores exactly the
        // number sent, whatever the field holds by then.
        String phone = binding.edtPhone.getText().toString().trim();
        AuthUserCase.getInstance().sendOtpVerifyPhone(phone, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    // The callback can arrive after the view is gone, so each result checks
                    // binding first.
                    if (binding == null) return;
                    hideError();
                    hideLoading();
                    // After this, the OTP field is enabled, so the delayed clipboard read below
                    // can fill it.
                    phoneSentOtp = phone;
                    setPhoneInputLocked(true);
                    setOtpInputEnabled(true);
                    bindCountDownSendOtp();
                    binding.edtOtp.postDelayed(this::fillOtpFromClipboard, 300);
                    break;
                case ERROR:
                    if (binding == null) return;
                    hideLoading();
                    showPhoneError(resource.getErrorResource());
                    break;
            }
        });
    }

    private void verifyOtp() {
        // Verifies against the number the OTP was sent to, not the current field text; nothing is
        // sent when no OTP was sent or the code is empty.
        String phone = phoneSentOtp;
        String otp = binding.edtOtp.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(otp)) {
            UpdateInfoEventUserCase.getInstance().updatePhone(phone, otp, resource -> {
                switch (resource.getStatus()) {
                    case LOADING:
                        showLoading();
                        break;
                    case SUCCESS:
                        if (binding == null) return;
                        hideError();
                        hideLoading();
                        DialogExt.getInstance().showDialogAction(resource.getData(),
                                DialogType.NORMAL_ONE_ACTION_DIALOG, () -> {
                                    // Resetting the flag means bindVerifyPhoneNumber shows the
                                    // back button again the next time this screen opens.
                                    if (Constant.isShowUpdateInfoLicense) {
                                        Constant.isShowUpdateInfoLicense = false;
                                        AppNavigator.finishNavigationActivity();
                                    } else {
                                        AppNavigator.popBackStackTo("DashBroadFragment");
                                    }
                                }, null);
                        break;
                    case ERROR:
                        if (binding == null) return;
                        hideLoading();
                        // Verification errors highlight the OTP field rather than the phone field.
                        showOtpError(resource.getErrorResource());
                        break;
                }
            });
        }
    }

    private void bindCountDownSendOtp() {
        // Each tick shows the remaining time divided by 1000 with an "s" suffix and keeps sending
        // disabled; on finish the phone unlocks and sending is re-enabled only if the last
        // validation passed.
        startCountDownTimer(Constant.TIME_RE_SEND_OTP, Constant.TIME_COUNT_DOWN_INTERVAL, time -> {
            if (binding == null) return;
            binding.btnSendOtp.setText(getString(R.string.text_re_send_count_down, time / 1000 + "s"));
            binding.btnSendOtp.setEnabled(false);
        }, () -> {
            if (binding == null) return;
            setPhoneInputLocked(false);
            binding.btnSendOtp.setText(R.string.text_otp_re_send);
            binding.btnSendOtp.setEnabled(canSendOtp);
        });
    }

    private void setPhoneInputLocked(boolean locked) {
        isPhoneLocked = locked;
        // Focusability is turned off as well so the locked field cannot take focus or input.
        binding.edtPhone.setEnabled(!locked);
        binding.edtPhone.setFocusable(!locked);
        binding.edtPhone.setFocusableInTouchMode(!locked);
    }

    private void setOtpInputEnabled(boolean enabled) {
        binding.edtOtp.setEnabled(enabled);
        binding.edtOtp.setFocusable(enabled);
        binding.edtOtp.setFocusableInTouchMode(enabled);
        // A disabled OTP field never keeps an error highlight.
        if (!enabled) {
            hideBackgroundError(binding.edtOtp);
        }
    }

    // Pastes an OTP found in the clipboard into the OTP field, once per distinct code.
    private void fillOtpFromClipboard() {
        // Fills only while the OTP field is enabled and visible and the fragment still has a
        // context.
        if (binding == null || !binding.edtOtp.isEnabled() || binding.edtOtp.getVisibility() != View.VISIBLE || getContext() == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return;
        }
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) {
            return;
        }
        // Only the first clip item is read; coerceToText turns non-text items into text.
        CharSequence sequence = clipData.getItemAt(0).coerceToText(requireContext());
        String otp = extractOtp(sequence == null ? "" : sequence.toString());
        if (!TextUtils.isEmpty(otp) && !otp.equals(lastClipboardOtp)) {
            lastClipboardOtp = otp;
            // Setting the text fires the OTP watcher, which re-evaluates the done button; the
            // cursor is then moved to the end.
            binding.edtOtp.setText(otp);
            binding.edtOtp.setSelection(binding.edtOtp.getText().length());
        }
    }

    private String extractOtp(String text) {
        if (TextUtils.isEmpty(text)) return "";
        // Takes the first match of OTP_PATTERN anywhere in the text, or "" when nothing matches.
        Matcher matcher = ValidationConstant.OTP_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    @Override
    protected void rotatePortrait() {
        if (binding == null) return;
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning the current constraints means only subParentLayout's constraints change.
        constraintSet.clone(binding.parentLayout);

        // Portrait: full width, hung below the header with a top margin, bottom constraint cleared
        // and bias 0 so it sits at the top.
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 1f);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP,
                binding.headerLayout.getId(), ConstraintSet.BOTTOM, dpToPx(CONTENT_MARGIN_TOP_DP));
        constraintSet.setVerticalBias(binding.subParentLayout.getId(), 0f);

        constraintSet.applyTo(binding.parentLayout);
    }

    @Override
    protected void rotateLandscape() {
        if (binding == null) return;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);

        // Landscape: half width, constrained between the header and the parent bottom, with bias
        // 0.5 centering it vertically.
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 0.5f);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.TOP);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP,
                binding.headerLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.setVerticalBias(binding.subParentLayout.getId(), 0.5f);

        constraintSet.applyTo(binding.parentLayout);
    }
}
