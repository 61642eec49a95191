/*
 * Drives a two-step email change: the user types an email, requests a six-digit code, then submits
 * that code to update the account email. Each edit of the email is validated through
 * UpdateInfoEventUserCase, and the result gates the send button. A successful send records the
 * address in emailSentOtp, locks the email field, unlocks the code field and starts a resend
 * countdown. The done button needs the code field enabled and at least six characters, and
 * verifyOtp submits the recorded address with the code. A six-digit number on the clipboard is
 * pasted into the code field on resume and after a send.
 */
package vlive.sdk.game.feature.gui.ui.profile.email;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;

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

public class UpdateEmailFragment extends BaseFragment<UpdateEmailBindingExt> {
    /**
     * Last validation outcome for the email text, kept so the end of the countdown can re-enable
     * sending without validating again.
     */
    private boolean canSendOtp = false;
    /**
     * Address the last successful code was sent to; verifyOtp submits this rather than the current
     * field text, and the email watcher clears it once the typed email differs.
     */
    private String emailSentOtp;
    /**
     * True from a successful send until the countdown finishes; while set, the send button stays
     * disabled and email edits don't reset the code state.
     */
    private boolean isEmailLocked = false;
    /**
     * Last code taken from the clipboard, so the same clip is not written into the field again on
     * each resume.
     */
    private String lastClipboardOtp = "";
    /**
     * Six digits bounded by word boundaries: "Code 123456." yields 123456, while a longer run such
     * as 1234567 matches nothing.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("\\b\\d{6}\\b");

    @Override
    protected UpdateEmailBindingExt createBinding() {
        return new UpdateEmailBindingExt(R.layout.fragment_update_email);
    }

    @Override
    protected void initView() {
        binding.btnSendOtp.setText(R.string.text_send_code);
        // Both buttons and the code field start disabled; the email watcher and a successful send
        // turn them on.
        binding.btnSendOtp.setEnabled(false);
        binding.btnDone.setEnabled(false);
        setOtpInputEnabled(false);
        bindLogo(binding.logo);
        bindTextChange(binding.edtEmail, s -> {
            // If the email no longer matches the address a code went to, the pending code is
            // discarded so a code can't be submitted for a different address; skipped while the
            // email is locked.
            if (!isEmailLocked && emailSentOtp != null && !emailSentOtp.equals(s.toString().trim())) {
                emailSentOtp = null;
                binding.edtOtp.setText("");
                setOtpInputEnabled(false);
                binding.btnDone.setEnabled(false);
            }
            // A null result means the email passed validation; otherwise the result carries the
            // error to show, and sending stays disabled.
            Resource<String> result = UpdateInfoEventUserCase.getInstance().checkEmail(s);
            if (result != null) {
                showEmailError(result.getErrorResource());
            } else {
                hideError();
            }
            canSendOtp = result == null;
            binding.btnSendOtp.setEnabled(canSendOtp && !isEmailLocked);
        });
        bindTextChange(binding.edtOtp, s -> {
            hideOtpError();
            // Requiring the code field to be enabled keeps done off before any successful send;
            // "12345" leaves it off, "123456" turns it on.
            binding.btnDone.setEnabled(binding.edtOtp.isEnabled() && s != null && s.length() >= 6);
        });
    }

    @Override
    protected void initAction() {
        binding.btnBack.setOnClickListener(v -> AppNavigator.popBackStack());
        binding.btnSendOtp.setOnClickListener(v -> sendOtp());
        binding.btnDone.setOnClickListener(v -> verifyOtp());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A second read is posted 300 ms later; if the first one already applied the code,
        // lastClipboardOtp makes the second skip it.
        fillOtpFromClipboard();
        if (binding != null) {
            binding.edtOtp.postDelayed(this::fillOtpFromClipboard, 300);
        }
    }

    /**
     * Clears the shared error label and both field backgrounds, whereas hideOtpError leaves the
     * email background alone.
     */
    private void hideError() {
        hideTextError(binding.txtError);
        hideBackgroundError(binding.edtEmail);
        hideBackgroundError(binding.edtOtp);
    }

    private void hideOtpError() {
        hideTextError(binding.txtError);
        hideBackgroundError(binding.edtOtp);
    }

    private void showEmailError(ErrorResource result) {
        showError(result, binding.edtEmail);
    }

    private void showOtpError(ErrorResource result) {
        showError(result, binding.edtOtp);
    }

    /**
     * Only TextError touches inline views: the message goes to the one shared label, both
     * backgrounds are reset and then only the given field is marked, so at most one field shows an
     * error; dialog and toast types leave inline state unchanged.
     */
    private void showError(ErrorResource result, View view) {
        switch (result.getTypeShowError()) {
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(result.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
            case TextError:
                showTextError(binding.txtError, result.getMessage());
                hideBackgroundError(binding.edtEmail);
                hideBackgroundError(binding.edtOtp);
                setBackgroundError(view);
                break;
            case Toast:
                ToastExt.showToastBottom(result.getMessage());
                break;
            default:
                break;
        }
    }

    private void sendOtp() {
        String email = binding.edtEmail.getText().toString().trim();
        // The email is read once, before the request, so emailSentOtp records the address actually
        // sent even if the field changes while the request runs.
        AuthUserCase.getInstance().sendOtpVerifyEmail(email, result -> {
            switch (result.getStatus()){
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideError();
                    hideLoading();
                    // emailSentOtp is set before the code field is enabled, and the clipboard read
                    // is posted only afterwards, because fillOtpFromClipboard returns early while
                    // the code field is disabled.
                    emailSentOtp = email;
                    setEmailInputLocked(true);
                    setOtpInputEnabled(true);
                    bindCountDownSendOtp();
                    binding.edtOtp.postDelayed(this::fillOtpFromClipboard, 300);
                    break;
                case ERROR:
                    hideLoading();
                    // Send failures are shown against the email field, and the code field stays as
                    // it was.
                    showEmailError(result.getErrorResource());
                    break;
            }
        });
    }

    private void verifyOtp() {
        String email = emailSentOtp;
        String otp = binding.edtOtp.getText().toString().trim();
        // Ignores a done press when no address is recorded, for example after the email was
        // edited, or when the code is empty.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(otp)) {
            return;
        }
        UpdateInfoEventUserCase.getInstance().updateEmail(email, otp, result -> {
            switch (result.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideError();
                    hideLoading();
                    // The success message from the result is shown in a one-button dialog whose
                    // action pops the back stack to the "DashBroadFragment" entry.
                    DialogExt.getInstance().showDialogAction(result.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG, ()-> AppNavigator.popBackStackTo("DashBroadFragment"), null);
                    break;
                case ERROR:
                    hideLoading();
                    // Verification errors mark the code field rather than the email field.
                    showOtpError(result.getErrorResource());
                    break;
            }
        });
    }

    private void bindCountDownSendOtp() {
        // Both callbacks return early once binding is null, so ticks that arrive after the view is
        // gone touch nothing.
        startCountDownTimer(Constant.TIME_RE_SEND_OTP, Constant.TIME_COUNT_DOWN_INTERVAL, (millisUntilFinished) -> {
            if (binding == null) {
                return;
            }
            // Integer division truncates, so 29,500 ms remaining shows "29s".
            long seconds = millisUntilFinished / 1000;
            binding.btnSendOtp.setText(getString(R.string.text_re_send_count_down, seconds + "s"));
            binding.btnSendOtp.setEnabled(false);
        }, () -> {
            if (binding == null) {
                return;
            }
            // After the countdown the email becomes editable and sending depends on the last
            // validation; the code field stays enabled, so a code can still be verified for
            // emailSentOtp.
            setEmailInputLocked(false);
            binding.btnSendOtp.setText(R.string.text_otp_re_send);
            binding.btnSendOtp.setEnabled(canSendOtp);
        });
    }

    /**
     * Focusability is cleared along with enabled, so a locked field can't take focus or raise the
     * keyboard; setOtpInputEnabled does the same for the code field.
     */
    private void setEmailInputLocked(boolean locked) {
        isEmailLocked = locked;
        binding.edtEmail.setEnabled(!locked);
        binding.edtEmail.setFocusable(!locked);
        binding.edtEmail.setFocusableInTouchMode(!locked);
    }

    private void setOtpInputEnabled(boolean enabled) {
        binding.edtOtp.setEnabled(enabled);
        binding.edtOtp.setFocusable(enabled);
        binding.edtOtp.setFocusableInTouchMode(enabled);
        // Disabling also clears the code field's error background; enabling leaves backgrounds as
        // they are.
        if (!enabled) {
            hideBackgroundError(binding.edtOtp);
        }
    }

    private void fillOtpFromClipboard() {
        // Reads the clipboard only when a code can be accepted: view bound, code field enabled and
        // visible, and the fragment attached to a context.
        if (binding == null || !binding.edtOtp.isEnabled() || binding.edtOtp.getVisibility() != View.VISIBLE || getContext() == null) {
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

        // Only the first clip item is used; coerceToText turns non-text items into text where it
        // can.
        CharSequence clipText = clipData.getItemAt(0).coerceToText(requireContext());
        String otp = extractOtp(clipText == null ? "" : clipText.toString());
        // An unchanged clipboard code is not applied again, so a field the user has cleared or
        // edited isn't overwritten on the next resume.
        if (TextUtils.isEmpty(otp) || otp.equals(lastClipboardOtp)) {
            return;
        }

        lastClipboardOtp = otp;
        // setText fires the code watcher, so a pasted six-digit code enables done straight away.
        binding.edtOtp.setText(otp);
        binding.edtOtp.setSelection(binding.edtOtp.getText().length());
    }

    private String extractOtp(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Matcher matcher = OTP_PATTERN.matcher(text);
        // Returns the first six-digit match, or an empty string, which the caller treats as
        // nothing to paste.
        return matcher.find() ? matcher.group() : "";
    }

    @Override
    protected void rotatePortrait() {
        if (binding == null) {
            return;
        }
        // Portrait: the content takes full width, hangs below the header with a
        // CONTENT_MARGIN_TOP_DP margin, and its bottom constraint is dropped so it sits at the
        // top.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);

        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 1.0f);
        constraintSet.setHorizontalBias(binding.subParentLayout.getId(), 0.5f);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP, binding.headerLayout.getId(), ConstraintSet.BOTTOM,  dpToPx(CONTENT_MARGIN_TOP_DP));
        constraintSet.setVerticalBias(binding.subParentLayout.getId(), 0.0f);

        constraintSet.applyTo(binding.parentLayout);
    }

    @Override
    protected void rotateLandscape() {
        if (binding == null) {
            return;
        }
        // Landscape: half width and centred horizontally, constrained between the header and the
        // parent bottom with bias 0.5 so it is vertically centred; both vertical ends are cleared
        // first so no portrait constraint remains.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);

        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 0.5f);
        constraintSet.setHorizontalBias(binding.subParentLayout.getId(), 0.5f);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.TOP);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP, binding.headerLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.setVerticalBias(binding.subParentLayout.getId(), 0.5f);

        constraintSet.applyTo(binding.parentLayout);
    }
}
