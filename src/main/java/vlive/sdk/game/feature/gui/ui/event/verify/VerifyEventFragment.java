/*
 * Runs a two-step verification screen for a reward event. In step one the user confirms a phone
 * number when isLocalVi is true, or an email otherwise, by requesting a one-time code and then
 * submitting it. In step two the user gives a full name and a birthday. initView styles the texts,
 * disables code entry and the verify button, and binds step one from the cached user or from a
 * fetched profile. initAction wires the buttons, the code field and the text watchers. Each
 * network call reports LOADING, SUCCESS or ERROR through a callback, and both outcomes are sent
 * under the same event name to two tracking channels.
 */
package vlive.sdk.game.feature.gui.ui.event.verify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.error.ValidationHandle;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.feature.usecase.InfoUserCase;
import vlive.sdk.game.feature.usecase.UpdateInfoEventUserCase;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.model.RewardProfileEvent;
import vlive.sdk.game.model.UserWrapper;
import vlive.sdk.game.utils.UtilsExt;

/**
 * Screen state is held in the views reached through binding and in the shared singletons, not in
 * fields of this class. Every handler therefore re-reads the inputs, the cached user and the event
 * configuration when it runs.
 */
public class VerifyEventFragment extends BaseFragment<VerifyEventFragmentBindingExt> {

    @Override
    protected VerifyEventFragmentBindingExt createBinding() {
        // Builds the binding around the event verification layout. Every view this class touches
        // is reached through it.
        return new VerifyEventFragmentBindingExt(R.layout.fragment_verify_event_fragment);
    }

    @Override
    protected void initView() {
        // With no binding there is nothing to style or bind, so setup is skipped entirely.
        if (binding == null) return;

        UtilsExt.setVerticalGradientText(binding.textPhone);
        UtilsExt.setVerticalGradientText(binding.textEmail);
        UtilsExt.setVerticalGradientText(binding.textOtp);
        UtilsExt.setVerticalGradientText(binding.textTitleVerified);
        UtilsExt.setVerticalGradientText(binding.textFullName);
        UtilsExt.setVerticalGradientText(binding.textBirthday);

        // Both controls start disabled. The verify button turns on only once six code characters
        // are typed, and code entry opens only after a code has been sent successfully.
        setVerifyOtpEnabled(false);
        setOtpEntryEnabled(false);
        bindFinishButton();
        // Step one is bound last because it may wait on a profile request, while the synchronous
        // styling above is already applied.
        bindStepOneByUserInfo();
    }

    @Override
    protected void initAction() {
        if (binding == null) return;

        // Both get-code buttons go to the same handler, which picks phone or email from isLocalVi.
        // Only one input layout is visible at a time, so only its button can be pressed.
        binding.btnGetOtpPhone.setOnClickListener(v -> sendOtpByCurrentCountry());

        binding.btnGetOtpEmail.setOnClickListener(v -> sendOtpByCurrentCountry());

        binding.btnVerifyOtp.setOnClickListener(v -> verifyOtpByCurrentCountry());

        binding.btnFinish.setOnClickListener(v -> finishVerifyEvent());

        // Each change to the code clears the stale code error and re-evaluates the button. For
        // example, five digits keep it disabled and six enable it. Content is still checked by
        // otpValidation when the button is pressed.
        binding.pinOtp.setOnOtpChangeListener(otp -> {
            hideVerifyTextError(binding.textErrorOtp);
            setVerifyOtpEnabled(otp.length() >= 6);
        });

        // Editing the contact makes any code already sent irrelevant, so the code and its errors
        // are cleared and entry is locked until a new code is requested.
        bindTextChange(binding.edtPhone, text -> resetOtpAfterContactChanged());
        bindTextChange(binding.edtEmail, text -> resetOtpAfterContactChanged());
        // Only the name error is cleared here; the birthday has no inline error.
        bindTextChange(binding.edtFullName, text -> hideVerifyTextError(binding.textErrorName));
    }

    @Override
    protected void rotatePortrait() {
        if (binding == null) return;
        // Portrait moves the parent layout to its start state and landscape moves it to its end
        // state. The background is then resized and re-imaged for that orientation.
        binding.layoutParent.transitionToStart();
        bindBackgroundByOrientationDimen(true,
                R.dimen.verify_event_port_background_width,
                R.dimen.verify_event_port_background_height);
    }

    @Override
    protected void rotateLandscape() {
        if (binding == null) return;
        binding.layoutParent.transitionToEnd();
        bindBackgroundByOrientationDimen(false,
                R.dimen.verify_event_land_background_width,
                R.dimen.verify_event_land_background_height);
    }

    /**
     * Converts the dimension resources to pixel sizes, writes them into the background's layout
     * params, then loads the matching image.
     */
    private void bindBackgroundByOrientationDimen(boolean portrait, int widthDimenId, int heightDimenId) {
        if (binding == null) return;
        ViewGroup.LayoutParams params = binding.background.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(widthDimenId);
        params.height = getResources().getDimensionPixelSize(heightDimenId);
        // Setting the mutated params back is what makes the view lay out again at the new size.
        binding.background.setLayoutParams(params);
        bindBackgroundImage(portrait);
    }

    private void bindBackgroundImage(boolean portrait) {
        RewardProfileEvent event = getEvent();
        // With no event configuration the URL is null. Otherwise portrait takes the vertical URL
        // and landscape takes the horizontal one.
        String backgroundUrl = event != null ? portrait
                ? event.verifyVerticalUrl : event.verifyHorizontalUrl : null;
        // A null or empty URL falls back to the bundled drawable for the same orientation, so the
        // background is never left blank.
        if (TextUtils.isEmpty(backgroundUrl)) {
            int defaultBackgroundRes = portrait
                    ? R.drawable.bgr_verify_veritical
                    : R.drawable.bgr_verify_horizontal;
            binding.background.setImageResource(defaultBackgroundRes);
            return;
        }
        UtilsExt.setImageUrlWithFade(binding.background, backgroundUrl);
    }

    private void bindFinishButton() {
        RewardProfileEvent event = getEvent();
        // Same rule as the background: a remote image only when the event supplies a non-empty
        // URL, and the bundled done icon otherwise.
        String buttonDoneUrl = event != null ? event.btnDoneUrl : null;
        if (TextUtils.isEmpty(buttonDoneUrl)) {
            binding.btnFinish.setImageResource(R.drawable.ic_btn_done);
            return;
        }
        UtilsExt.setImageUrlWithFade(binding.btnFinish, buttonDoneUrl);
    }

    /**
     * Uses the cached user when present. Otherwise it fetches the profile and caches the result
     * before binding, so later reads in finishVerifyEvent see the same user.
     */
    private void bindStepOneByUserInfo() {
        if (binding == null) return;
        UserWrapper userWrapper = InfoUserCase.getInstance().getUserWrapper();
        if (userWrapper != null) {
            bindStepOneByUserInfo(userWrapper);
            return;
        }
        InfoUserCase.getInstance().getUserProfile(userLiveData -> {
            UserWrapper wrapper = userLiveData.getData();
            // The status is not checked here; any reply that carries no data leaves step one
            // unbound.
            if (wrapper == null) return;
            InfoUserCase.getInstance().updateUserProfile(wrapper);
            bindStepOneByUserInfo(wrapper);
        });
    }

    /**
     * Unlike the other guards, a missing binding here closes the navigation activity. This path
     * can run from an async profile callback after the views are gone.
     */
    private void bindStepOneByUserInfo(UserWrapper userWrapper) {
        if (binding == null) {
            AppNavigator.finishNavigationActivity();
            return;
        }
        boolean localVi = UpdateInfoEventUserCase.getInstance().isLocalVi();
        // Boolean.TRUE.equals counts a null flag as not verified, so an unknown state shows the
        // input panel.
        boolean phoneVerified = Boolean.TRUE.equals(userWrapper.getPhoneVerified());
        boolean emailVerified = Boolean.TRUE.equals(userWrapper.getEmailVerified());

        // Step two is prefilled before the step one branches, because each verified branch returns
        // early.
        bindStepTwoByUserInfo(userWrapper);

        binding.layoutPhoneInput.setVisibility(localVi ? View.VISIBLE : View.GONE);
        binding.layoutEmailInput.setVisibility(localVi ? View.GONE : View.VISIBLE);
        // Phone only counts in the Vi case and email only otherwise. A user with a verified email
        // but not a verified phone still sees phone input when isLocalVi is true.
        if (localVi && phoneVerified) {
            binding.bgStepOne.setImageResource(R.drawable.bgr_step_1_verified_event);
            binding.layoutVerifiedStepOne.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden panel's space, so the step one card does
            // not change size between states.
            binding.layoutVerifyStepOne.setVisibility(View.INVISIBLE);
            binding.textTitleVerified.setText(R.string.text_phone_verified_event);
            binding.textVerified.setText(maskPhone(userWrapper.getMobile()));
            return;
        }
        if (!localVi && emailVerified) {
            binding.bgStepOne.setImageResource(R.drawable.bgr_step_1_verified_event);
            binding.layoutVerifiedStepOne.setVisibility(View.VISIBLE);
            binding.layoutVerifyStepOne.setVisibility(View.INVISIBLE);
            binding.textTitleVerified.setText(R.string.text_email_verified_event);
            binding.textVerified.setText(maskEmail(userWrapper.getEmail()));
            return;
        }
        // Fallback when the contact for the current mode is unverified: the plain step background
        // and the input panel.
        binding.bgStepOne.setImageResource(R.drawable.bgr_step_1_verify_event);
        binding.layoutVerifiedStepOne.setVisibility(View.INVISIBLE);
        binding.layoutVerifyStepOne.setVisibility(View.VISIBLE);
    }

    private void bindStepTwoByUserInfo(UserWrapper userWrapper) {
        String fullName = userWrapper.getFullName();
        // Empty profile values leave whatever the user has already typed in place, instead of
        // blanking the field.
        if (!TextUtils.isEmpty(fullName)) {
            binding.edtFullName.setText(fullName);
        }
        String birthday = userWrapper.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            binding.editBirthday.setBirthday(birthday);
        }
    }

    /**
     * Finishes the event. Step one must be complete first. Non-Vi users then go straight to the
     * finish screen, while Vi users must also submit name and birthday.
     */
    private void finishVerifyEvent() {
        if (binding == null) return;
        UserWrapper userWrapper = InfoUserCase.getInstance().getUserWrapper();
        // The check runs against the cached user, which a successful code verification refreshes
        // through refreshUserInfoAndBindStepOne.
        if (!InfoUserCase.getInstance().isVerifyEventStepOneCompleted(userWrapper)) {
            showEventDialog(getString(R.string.text_complete_all_steps_event));
            return;
        }
        // Outside the Vi mode, name and birthday are not required or sent, and only the completion
        // event is tracked before navigating.
        if (!UpdateInfoEventUserCase.getInstance().isLocalVi()) {
            Bundle bundle = new Bundle();
            // The id is a Long, so String.valueOf takes the Object overload and a missing id is
            // sent as the text "null".
            Long userId = TokenManager.getInstance().getUserId();
            bundle.putString("user_id", String.valueOf(userId));
            TrackingFactory.getInstance().trackingEvent("af_147_complete", bundle);

            JsonObject properties = new JsonObject();
            properties.addProperty("user_id", String.valueOf(userId));
            TrackingFactory.getInstance().trackingVLive("af_147_complete", properties);

            AppNavigator.openFinishEventProfile();
            return;
        }

        // The name is trimmed first, so a name made only of spaces counts as empty and shows the
        // inline name error.
        String fullName = binding.edtFullName.getText().toString().trim();
        String birthday = binding.editBirthday.getBirthday();
        if (TextUtils.isEmpty(fullName)) {
            showTextError(binding.textErrorName, getString(R.string.text_enter_full_name));
            return;
        }
        // A missing birthday has no inline error view, so the generic complete-all-steps dialog is
        // shown instead.
        if (TextUtils.isEmpty(birthday)) {
            showEventDialog(getString(R.string.text_complete_all_steps_event));
            return;
        }

        updateEventNameAndBirthday(userWrapper);
    }

    private void updateEventNameAndBirthday(UserWrapper userWrapper ) {
        // Both values are read from the views again rather than passed in. They are the same
        // values finishVerifyEvent has just validated.
        String fullName = binding.edtFullName.getText().toString().trim();
        String birthday = binding.editBirthday.getBirthday();
        UpdateInfoEventUserCase.getInstance().updateNameAndBirthday(fullName, birthday, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoading();
                    break;

                case SUCCESS:
                    hideLoading();
                    // A fresh profile is requested, but its result is ignored here before
                    // navigation continues.
                    InfoUserCase.getInstance().getUserProfile(userLiveData -> {});

                    Bundle bundle = new Bundle();
                    Long userId = TokenManager.getInstance().getUserId();
                    bundle.putString("user_id", String.valueOf(userId));
                    TrackingFactory.getInstance().trackingEvent("af_147_complete", bundle);

                    JsonObject properties = new JsonObject();
                    properties.addProperty("user_id", String.valueOf(userId));
                    TrackingFactory.getInstance().trackingVLive("af_147_complete", properties);

                    AppNavigator.openFinishEventProfile();
                    break;

                case ERROR:
                    hideLoading();
                    // Name and birthday errors of the inline type appear under the code field,
                    // because this screen has no dedicated error line for step two.
                    showError(resource.getErrorResource(), binding.textErrorOtp);
                    break;
            }
        });
    }

    private void sendOtpByCurrentCountry() {
        // Taps are ignored while a resend countdown is running, so a second code cannot be
        // requested before the cooldown ends.
        if (binding == null || mCountDownTimerIsRunning) return;
        if (UpdateInfoEventUserCase.getInstance().isLocalVi()) {
            sendPhoneOtp();
        } else {
            sendEmailOtp();
        }
    }

    /**
     * Resets code state after the phone or email text changes. The shared message line under the
     * contact field is cleared together with the code error.
     */
    private void resetOtpAfterContactChanged() {
        hideVerifyTextError(binding.textErrorPhone);
        hideVerifyTextError(binding.textErrorOtp);
        binding.pinOtp.clearOtpWithoutFocus();
        setVerifyOtpEnabled(false);
        setOtpEntryEnabled(false);
    }

    /**
     * Enabling also moves focus to the first code cell so the user can type at once; disabling
     * leaves focus where it is.
     */
    private void setOtpEntryEnabled(boolean enable) {
        binding.pinOtp.setOtpInputEnabled(enable);
        if (!enable) return;
        binding.pinOtp.requestFocusFirst();
    }

    private void sendPhoneOtp() {
        String phone = binding.edtPhone.getText().toString().trim();
        // The validator returns a message for bad input; a null or empty result means the phone is
        // accepted.
        String error = ValidationHandle.getInstance().phoneEventValidation(phone);
        if (!TextUtils.isEmpty(error)) {
            showPhoneEmailMessage(error, false);
            return;
        }

        // Each reported status is handled in turn: LOADING shows the spinner, and SUCCESS or ERROR
        // hides it before acting.
        AuthUserCase.getInstance().sendOtpVerifyPhone(phone, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoading();
                    break;

                case SUCCESS:
                    hideLoading();
                    // The success note reuses the contact message line in the success colour, then
                    // code entry is opened.
                    showPhoneEmailMessage(getString(R.string.text_otp_sent_phone_event), true);
                    setOtpEntryEnabled(true);
                    Bundle bundle = new Bundle();
                    Long userId = TokenManager.getInstance().getUserId();
                    bundle.putString("user_id", String.valueOf(userId));
                    // The tracked message comes from getMessageError even on success, so it may be
                    // empty or null here.
                    bundle.putString("message", resource.getMessageError());
                    bundle.putString("type", "phone");
                    bundle.putString("input", phone);
                    TrackingFactory.getInstance().trackingEvent("af_147_send_otp_success", bundle);

                    JsonObject properties = new JsonObject();
                    properties.addProperty("user_id", String.valueOf(userId));
                    properties.addProperty("message", resource.getMessageError());
                    properties.addProperty("type", "phone");
                    properties.addProperty("input", phone);
                    TrackingFactory.getInstance().trackingVLive("af_147_send_otp_success", properties);

                    // The cooldown disables this phone field and its button, so the contact cannot
                    // change while the sent code is pending.
                    startSendOtpCountdown(binding.edtPhone, binding.btnGetOtpPhone);
                    break;

                case ERROR:
                    hideLoading();
                    // Send errors shown inline go to the contact message line, the same view that
                    // shows the success note.
                    showError(resource.getErrorResource(), binding.textErrorPhone);

                    Bundle errorBundle = new Bundle();
                    Long errorUserId = TokenManager.getInstance().getUserId();
                    errorBundle.putString("user_id", String.valueOf(errorUserId));
                    errorBundle.putString("message", resource.getMessageError());
                    errorBundle.putString("type", "phone");
                    errorBundle.putString("input", phone);
                    TrackingFactory.getInstance().trackingEvent("af_147_send_otp_error", errorBundle);

                    JsonObject errorProperties = new JsonObject();
                    errorProperties.addProperty("user_id", String.valueOf(errorUserId));
                    errorProperties.addProperty("message", resource.getMessageError());
                    errorProperties.addProperty("type", "phone");
                    errorProperties.addProperty("input", phone);
                    TrackingFactory.getInstance().trackingVLive("af_147_send_otp_error", errorProperties);
                    break;
            }
        });
    }

    private void sendEmailOtp() {
        // Mirrors sendPhoneOtp for email: the same validation pattern, status handling, tracking
        // fields with type "email", and cooldown on the email field and button.
        String email = binding.edtEmail.getText().toString().trim();
        String error = ValidationHandle.getInstance().emailEventValidation(email);
        if (!TextUtils.isEmpty(error)) {
            showPhoneEmailMessage(error, false);
            return;
        }

        AuthUserCase.getInstance().sendOtpVerifyEmail(email, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoading();
                    break;

                case SUCCESS:
                    hideLoading();
                    showPhoneEmailMessage(getString(R.string.text_otp_sent_email_event), true);
                    setOtpEntryEnabled(true);
                    Bundle bundle = new Bundle();
                    Long userId = TokenManager.getInstance().getUserId();
                    bundle.putString("user_id", String.valueOf(userId));
                    bundle.putString("message", resource.getMessageError());
                    bundle.putString("type", "email");
                    bundle.putString("input", email);
                    TrackingFactory.getInstance().trackingEvent("af_147_send_otp_success", bundle);

                    JsonObject properties = new JsonObject();
                    properties.addProperty("user_id", String.valueOf(userId));
                    properties.addProperty("message", resource.getMessageError());
                    properties.addProperty("type", "email");
                    properties.addProperty("input", email);
                    TrackingFactory.getInstance().trackingVLive("af_147_send_otp_success", properties);
                    startSendOtpCountdown(binding.edtEmail, binding.btnGetOtpEmail);
                    break;

                case ERROR:
                    hideLoading();
                    // The email path also reports into textErrorPhone, because that is the single
                    // contact message view this screen updates.
                    showError(resource.getErrorResource(), binding.textErrorPhone);
                    Bundle errorBundle = new Bundle();
                    Long errorUserId = TokenManager.getInstance().getUserId();
                    errorBundle.putString("user_id", String.valueOf(errorUserId));
                    errorBundle.putString("message", resource.getMessageError());
                    errorBundle.putString("type", "email");
                    errorBundle.putString("input", email);
                    TrackingFactory.getInstance().trackingEvent("af_147_send_otp_error", errorBundle);

                    JsonObject errorProperties = new JsonObject();
                    errorProperties.addProperty("user_id", String.valueOf(errorUserId));
                    errorProperties.addProperty("message", resource.getMessageError());
                    errorProperties.addProperty("type", "email");
                    errorProperties.addProperty("input", email);
                    TrackingFactory.getInstance().trackingVLive("af_147_send_otp_error", errorProperties);

                    break;
            }
        });
    }

    private void verifyOtpByCurrentCountry() {
        if (binding == null) return;
        // The code is validated up front, but contact errors are reported first. For example, a
        // bad phone and an empty code show only the phone message.
        String otp = binding.pinOtp.getOtp();
        String otpError = ValidationHandle.getInstance().otpValidation(otp);
        if (UpdateInfoEventUserCase.getInstance().isLocalVi()) {
            String phone = binding.edtPhone.getText().toString().trim();
            String phoneError = ValidationHandle.getInstance().phoneEventValidation(phone);
            if (!TextUtils.isEmpty(phoneError)) {
                showPhoneEmailMessage(phoneError, false);
                return;
            }
            if (!TextUtils.isEmpty(otpError)) {
                showTextError(binding.textErrorOtp, otpError);
                return;
            }
            // The phone is sent together with the code, so the server checks the code against the
            // number currently in the field.
            verifyPhoneOtp(phone, otp);
            return;
        }

        String email = binding.edtEmail.getText().toString().trim();
        String emailError = ValidationHandle.getInstance().emailEventValidation(email);
        if (!TextUtils.isEmpty(emailError)) {
            showPhoneEmailMessage(emailError, false);
            return;
        }
        if (!TextUtils.isEmpty(otpError)) {
            showTextError(binding.textErrorOtp, otpError);
            return;
        }
        // In the email path the same order applies: an email error first, then a code error, then
        // submission.
        verifyEmailOtp(email, otp);
    }

    private void verifyPhoneOtp(String phone, String otp) {
        // Submits the phone and code as one update. Success turns into a refreshed profile rather
        // than a local flag change.
        UpdateInfoEventUserCase.getInstance().updatePhone(phone, otp, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoading();
                    break;

                case SUCCESS:
                    hideLoading();
                    hideOtpError();
                    // Step one switches to its verified panel only after the refetched profile
                    // reports the phone as verified.
                    refreshUserInfoAndBindStepOne();
                    Bundle bundle = new Bundle();
                    Long userId = TokenManager.getInstance().getUserId();
                    bundle.putString("user_id", String.valueOf(userId));
                    TrackingFactory.getInstance().trackingEvent("af_147_otp_verify_success", bundle);

                    JsonObject properties = new JsonObject();
                    properties.addProperty("user_id", String.valueOf(userId));
                    TrackingFactory.getInstance().trackingVLive("af_147_otp_verify_success", properties);

                    break;

                case ERROR:
                    hideLoading();
                    showError(resource.getErrorResource(), binding.textErrorOtp);
                    Bundle errorBundle = new Bundle();
                    Long errorUserId = TokenManager.getInstance().getUserId();
                    errorBundle.putString("user_id", String.valueOf(errorUserId));
                    errorBundle.putString("message", resource.getMessageError());
                    errorBundle.putString("type", "phone");
                    errorBundle.putString("input", phone);
                    TrackingFactory.getInstance().trackingEvent("af_147_otp_verify_error", errorBundle);

                    JsonObject errorProperties = new JsonObject();
                    errorProperties.addProperty("user_id", String.valueOf(errorUserId));
                    errorProperties.addProperty("message", resource.getMessageError());
                    errorProperties.addProperty("type", "phone");
                    errorProperties.addProperty("input", phone);
                    TrackingFactory.getInstance().trackingVLive("af_147_otp_verify_error", errorProperties);
                    break;
            }
        });
    }

    private void verifyEmailOtp(String email, String otp) {
        // Email counterpart of verifyPhoneOtp, with "email" as the tracked type.
        UpdateInfoEventUserCase.getInstance().updateEmail(email, otp, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoading();
                    break;

                case SUCCESS:
                    hideLoading();
                    hideOtpError();
                    refreshUserInfoAndBindStepOne();
                    Bundle bundle = new Bundle();
                    Long userId = TokenManager.getInstance().getUserId();
                    bundle.putString("user_id", String.valueOf(userId));
                    TrackingFactory.getInstance().trackingEvent("af_147_otp_verify_success", bundle);

                    JsonObject properties = new JsonObject();
                    properties.addProperty("user_id", String.valueOf(userId));
                    TrackingFactory.getInstance().trackingVLive("af_147_otp_verify_success", properties);
                    break;

                case ERROR:
                    hideLoading();
                    showError(resource.getErrorResource(), binding.textErrorOtp);
                    Bundle errorBundle = new Bundle();
                    Long errorUserId = TokenManager.getInstance().getUserId();
                    errorBundle.putString("user_id", String.valueOf(errorUserId));
                    errorBundle.putString("message", resource.getMessageError());
                    errorBundle.putString("type", "email");
                    errorBundle.putString("input", email);
                    TrackingFactory.getInstance().trackingEvent("af_147_otp_verify_error", errorBundle);

                    JsonObject errorProperties = new JsonObject();
                    errorProperties.addProperty("user_id", String.valueOf(errorUserId));
                    errorProperties.addProperty("message", resource.getMessageError());
                    errorProperties.addProperty("type", "email");
                    errorProperties.addProperty("input", email);
                    TrackingFactory.getInstance().trackingVLive("af_147_otp_verify_error", errorProperties);
                    break;
            }
        });
    }

    private void refreshUserInfoAndBindStepOne() {
        // Only a successful reply with data updates the cache and rebinds; a failed refresh leaves
        // step one as it was and shows no message.
        InfoUserCase.getInstance().getUserProfile(userResource -> {
            if (userResource.getStatus() != Status.SUCCESS || userResource.getData() == null) return;
            InfoUserCase.getInstance().updateUserProfile(userResource.getData());
            bindStepOneByUserInfo(userResource.getData());
        });
    }

    private void hideOtpError() {
        hideVerifyTextError(binding.textErrorOtp);
    }

    /**
     * Clears the text as well as hiding it, and uses INVISIBLE so the surrounding layout does not
     * shift.
     */
    private void hideVerifyTextError(TextView textView) {
        textView.setText("");
        textView.setVisibility(View.INVISIBLE);
    }

    private void showError(ErrorResource error, TextView textError) {
        // The error decides how it is shown. The given text view is used only for the TextError
        // type.
        switch (error.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(error.getMessage());
                break;

            case DialogOneAction:
                showEventDialog(error.getMessage());
                break;

            case TextError:
                showTextError(textError, error.getMessage());
                break;
        }
    }

    private void showEventDialog(String content) {
        RewardProfileEvent event = getEvent();
        // Without event configuration both image URLs are passed as null to the dialog helper.
        String eventDialogDoneUrl = event != null ? event.dialogUrl : null;
        String eventButtonFinishUrl = event != null ? event.btnFinishUrl : null;
        DialogExt.getInstance().showEventDialogAction(
                content,
                DialogType.NORMAL_ONE_ACTION_DIALOG,
                eventDialogDoneUrl,
                eventButtonFinishUrl,
                null,
                null
        );
    }

    private void showPhoneEmailMessage(String message, boolean success) {
        // One view serves both outcomes: the success colour for a sent-code note, the error colour
        // for validation and send errors.
        binding.textErrorPhone.setText(message);
        binding.textErrorPhone.setTextColor(
                getColorContent(success ? R.color.color_00FF37 : R.color.color_FF0000)
        );
        binding.textErrorPhone.setVisibility(View.VISIBLE);
    }

    /**
     * The first parameter takes either the phone or the email field, whichever was used to send
     * the code.
     */
    private void startSendOtpCountdown(TextView edtPhone, TextView btnGetOtp) {
        setOtpInputEnabled(edtPhone, btnGetOtp, false);
        // Sets the label before the first tick so the button never shows its plain text while
        // disabled.
        btnGetOtp.setText(getString(R.string.text_get_otp_countdown, String.valueOf(180L)));
        // 180-second resend cooldown, ticking once per second
        startCountDownTimer(Constant.TIME_RE_SEND_OTP, Constant.TIME_COUNT_DOWN_INTERVAL, remain -> {
            if (binding == null) return;
            // The remaining time is in milliseconds, and integer division makes it whole seconds
            // with at least 1 shown. For example, 179500 shows 179 and 800 shows 1 instead of 0.
            btnGetOtp.setText(getString(
                    R.string.text_get_otp_countdown,
                    String.valueOf(Math.max(1L, remain / 1000L))
            ));
        }, () -> {
            // When the cooldown finishes, the label is restored and both the contact field and its
            // button are re-enabled; this is skipped if the views are gone.
            if (binding == null) return;
            btnGetOtp.setText(R.string.text_get_otp);
            setOtpInputEnabled(edtPhone, btnGetOtp, true);
        });
    }

    private void setOtpInputEnabled(TextView edtPhone, TextView btnGetOtp, boolean enable) {
        edtPhone.setEnabled(enable);
        btnGetOtp.setEnabled(enable);
    }

    /**
     * Picks the active and inactive images from the event configuration, either of which may be
     * null, and delegates to setVerifyOtpButton.
     */
    public void setVerifyOtpEnabled(boolean enable) {
        RewardProfileEvent event = getEvent();
        String verifyButtonActiveUrl = event != null ? event.btnVerifyOtpActiveUrl : null;
        String verifyButtonInactiveUrl = event != null ? event.btnVerifyOtpInactiveUrl : null;
        setVerifyOtpButton(enable, verifyButtonActiveUrl, verifyButtonInactiveUrl);
    }

    /**
     * The enabled state is always set. The image comes from the matching URL when it is non-empty
     * and from the bundled drawable otherwise.
     */
    public void setVerifyOtpButton(boolean enable, String activeUrl, String inactiveUrl) {
        if (binding == null) return;
        binding.btnVerifyOtp.setEnabled(enable);
        if (enable) {
            if (!TextUtils.isEmpty(activeUrl)) {
                UtilsExt.setImageUrl(binding.btnVerifyOtp, activeUrl);
            } else {
                binding.btnVerifyOtp.setImageResource(R.drawable.btn_veirfy_otp_active);
            }
        } else {
            if (!TextUtils.isEmpty(inactiveUrl)) {
                UtilsExt.setImageUrl(binding.btnVerifyOtp, inactiveUrl);
            } else {
                binding.btnVerifyOtp.setImageResource(R.drawable.btn_veirfy_otp_inactive);
            }
        }
    }

    /**
     * Returns the reward event configuration, or null when no app info is loaded. Every caller
     * treats null as no custom images.
     */
    private RewardProfileEvent getEvent() {
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        if (appInfo == null) return null;
        return appInfo.getRewardProfileEventModel();
    }
}
