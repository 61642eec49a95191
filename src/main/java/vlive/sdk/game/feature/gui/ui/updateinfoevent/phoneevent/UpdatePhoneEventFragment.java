/*
 * Lets the user enter a new phone number, checks it on every text change and, when it is valid,
 * requests a one-time code for it and moves on to the code-verification screen. checkPhone returns
 * null for valid text and an error resource otherwise. That one result decides both whether an
 * error is shown and whether Continue is enabled. Errors from validation and from the send request
 * go through the same showError routine, which shows a toast, a dialog or inline text depending on
 * the error's type.
 */
package vlive.sdk.game.feature.gui.ui.updateinfoevent.phoneevent;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.base.BundleData;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.feature.usecase.UpdateInfoEventUserCase;

public class UpdatePhoneEventFragment extends BaseFragment<UpdatePhoneEventBindingExt> {
    @Override
    protected UpdatePhoneEventBindingExt createBinding() {
        return new UpdatePhoneEventBindingExt(R.layout.fragment_update_phone_event);
    }

    @Override
    protected void initView() {
        // Starts disabled so an empty field cannot be submitted before any text has been checked.
        binding.btnContinue.setEnabled(false);
        bindTextChange(binding.edtPhone, phone -> {
            Resource<String> response = UpdateInfoEventUserCase.getInstance().checkPhone(phone);
            // A non-null result means the text failed validation, and null means it passed.
            if (response != null) {
                showError(response.getErrorResource());
            } else {
                hideError();
            }
            binding.btnContinue.setEnabled(response == null);
        });
    }

    @Override
    protected void initAction() {
        binding.btnClose.setOnClickListener(v -> AppNavigator.finishNavigationActivity());
        binding.btnBack.setOnClickListener(v -> AppNavigator.popBackStack());
        binding.btnContinue.setOnClickListener(v -> sendOtp());
    }

    private void hideError() {
        hideTextError(binding.txtError);
        hideBackgroundError(binding.edtPhone);
    }

    private void showError(ErrorResource error) {
        // Only the TextError case marks the field itself; the toast and dialog cases leave any
        // earlier inline error as it is.
        switch (error.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(error.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(error.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
            case TextError:
                showTextError(binding.txtError, error.getMessage());
                setBackgroundError(binding.edtPhone);
                break;
        }
    }

    private void sendOtp() {
        // The OTP is requested for the trimmed text, and the same text is verified and saved.
        String phone = binding.edtPhone.getText().toString().trim();
        AuthUserCase.getInstance().sendOtpVerifyPhone(phone, response -> {
            // Both end states hide the loader that LOADING shows, so it is not left on screen
            // after either outcome.
            switch (response.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    // Clears any inline error left over from validation before leaving the screen.
                    hideError();
                    hideLoading();
                    AppNavigator.openVerifyOtp(BundleData.createVerifyOtpPhone(phone));
                    break;
                case ERROR:
                    hideLoading();
                    showError(response.getErrorResource());
                    break;
            }
        });
    }
}
