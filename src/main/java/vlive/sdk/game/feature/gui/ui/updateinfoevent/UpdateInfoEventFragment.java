/*
 * A screen with phone and email buttons for an info-update gift event. On setup it fetches the
 * character's gift state and relabels each button: an already updated contact shows event text and
 * is disabled once its gift was received, otherwise it shows plain text and stays enabled. A tap
 * either claims the gift, routed through sendGift, or opens the matching update screen.
 */
package vlive.sdk.game.feature.gui.ui.updateinfoevent;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.UpdateInfoEventUserCase;
import vlive.sdk.game.model.CheckCharacterGiftDto;
import vlive.sdk.game.model.ReceiveGiftDto;

public class UpdateInfoEventFragment extends BaseFragment<UpdateInfoEventBindingExt> {


    @Override
    protected UpdateInfoEventBindingExt createBinding() {
        return new UpdateInfoEventBindingExt(R.layout.fragment_update_info_event);
    }

    @Override
    protected void initView() {
        checkCharacterGift();
    }

    private void checkCharacterGift() {
        // The callback can arrive after the view is gone, hence the binding check; a null giftDto
        // leaves both buttons as the layout defines them.
        UpdateInfoEventUserCase.getInstance().checkCharacterGift((CheckCharacterGiftDto giftDto) -> {
            if (binding == null) {
                return;
            }

            if (giftDto != null) {
                if (UpdateInfoEventUserCase.getInstance().isUpdateEmail()) {
                    binding.btnEmail.setText(getString(R.string.text_email_event));
                    // For example, if the email is updated and emailGifted is true, the button
                    // reads the event text but is disabled so the gift cannot be claimed twice.
                    binding.btnEmail.setEnabled(!giftDto.getEmailGifted());
                } else {
                    binding.btnEmail.setEnabled(true);
                    binding.btnEmail.setText(getString(R.string.text_email));
                }

                if (UpdateInfoEventUserCase.getInstance().isUpdatePhone()) {
                    binding.btnPhone.setText(getString(R.string.text_phone_event));
                    binding.btnPhone.setEnabled(!giftDto.getPhoneGifted());
                } else {
                    binding.btnPhone.setEnabled(true);
                    binding.btnPhone.setText(getString(R.string.text_phone));
                }
            }
        });
    }

    @Override
    protected void initAction() {
        binding.btnPhone.setOnClickListener(v -> {
            onClickPhone();
        });
        binding.btnEmail.setOnClickListener(v -> {
            onClickEmail();
        });
        // Close finishes the whole navigation activity, not just this fragment.
        binding.btnClose.setOnClickListener(v -> AppNavigator.finishNavigationActivity());
    }

    private void onClickPhone() {
        // The same flag that chose the label decides the action: claim the gift when the phone is
        // already updated, otherwise go and update it first.
        if (UpdateInfoEventUserCase.getInstance().isUpdatePhone()) {
            UpdateInfoEventUserCase.getInstance().receiveGiftPhone(this::sendGift);
        } else {
            AppNavigator.openUpdatePhoneEvent();
        }
    }

    /**
     * Only SUCCESS and ERROR are handled, so no loading state is shown. Null data or a null
     * transactionId both close the activity; only a gift carrying a transaction id opens the
     * finish screen.
     */
    private void sendGift(Resource<ReceiveGiftDto> resource) {
        if (binding == null) {
            return;
        }

        switch (resource.getStatus()) {
            case SUCCESS:
                ReceiveGiftDto gift = resource.getData();
                if (gift == null) {
                    AppNavigator.finishNavigationActivity();
                    return;
                }

                if (gift.transactionId == null) {
                    AppNavigator.finishNavigationActivity();
                } else {
                    AppNavigator.openUpdateInfoEventFinish();
                }
                break;
            case ERROR:
                showError(resource.getErrorResource());
                break;
        }
    }

    /**
     * Only Toast and DialogOneAction are handled here; an error of any other type shows nothing.
     */
    private void showError(ErrorResource error) {
        switch (error.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(error.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(error.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
        }
    }

    private void onClickEmail() {
        if (UpdateInfoEventUserCase.getInstance().isUpdateEmail()) {
            UpdateInfoEventUserCase.getInstance().receiveGiftEmail(this::sendGift);
        } else {
            AppNavigator.openUpdateEmailEvent();
        }
    }
}
