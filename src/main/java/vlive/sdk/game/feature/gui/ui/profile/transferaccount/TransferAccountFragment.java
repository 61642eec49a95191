/*
 * A form where the user enters a user name and a password twice, and agrees to the terms, then
 * submits them through AuthUserCase.transferAccount. Results come back as Resource callbacks that
 * drive the loading state, a success dialog, or an error shown in the way the error asks for. The
 * terms flag starts true and is flipped by the checkbox icon. Typing in any of the three fields
 * clears the inline error. rotatePortrait and rotateLandscape rebuild the constraints of the
 * scrolling content relative to the header.
 */
package vlive.sdk.game.feature.gui.ui.profile.transferaccount;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintSet;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;

public class TransferAccountFragment extends BaseFragment<TransferAccountFragmentBindingExt> {

    /**
     * Starts true, so a user who never taps the checkbox is sent as agreeing; each tap flips it,
     * and it is passed unchanged as the first argument of transferAccount.
     */
    private boolean isAgreeTerms = true;

    @Override
    protected TransferAccountFragmentBindingExt createBinding() {
        return new TransferAccountFragmentBindingExt(R.layout.fragment_transfer_account);
    }

    @Override
    protected void initView() {
        // Each text listener clears the inline error, so a message from the last submit disappears
        // as soon as the user edits any field.
        bindTermsAndPolicyText(binding.textPolicy);
        bindTextChange(binding.userNameTransfer, s -> { hideError();});
        bindTextChange(binding.passwordTransfer, s -> { hideError();});
        bindTextChange(binding.rePasswordTransfer, s -> { hideError();});
        bindShowOrHidePassword(binding.passwordTransfer, binding.buttonShowPassword);
        bindShowOrHidePassword(binding.rePasswordTransfer, binding.buttonShowReEnterPassword);
        bindLogo(binding.logo);
    }

    @Override
    protected void initAction() {
        // The checkbox is a plain ImageView, so its checked state lives only in isAgreeTerms and
        // the drawable set by setIcAgreeTerms.
        binding.checkBoxPolicy.setOnClickListener(v -> setIcAgreeTerms(binding.checkBoxPolicy));
        binding.transfer.setOnClickListener(v-> transferAccount());
        binding.btnCloseTransfer.setOnClickListener(v -> AppNavigator.popBackStack());
    }


    /**
     * The user name is lowercased before sending; the passwords are sent exactly as typed.
     */
    private void transferAccount() {
        // The fragment submits whatever the flag holds, even when unchecked; every status update
        // for this request arrives in loginSuccess.
        AuthUserCase.getInstance().transferAccount(isAgreeTerms
                , binding.userNameTransfer.getText().toString().toLowerCase()
                , binding.passwordTransfer.getText().toString()
                , binding.rePasswordTransfer.getText().toString()
                , this::loginSuccess);
    }

    /**
     * LOADING shows the spinner, and both SUCCESS and ERROR hide it first. On success the server
     * text in getData() is shown, and the dialog's single action finishes the whole navigation
     * activity rather than popping this fragment. A status with no case does nothing.
     */
    private void loginSuccess(Resource<String> resource){
        switch (resource.getStatus()){
            case LOADING:
                showLoading();
                break;
            case SUCCESS:
                hideLoading();
                DialogExt.getInstance()
                        .showDialogAction(resource.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG, AppNavigator::finishNavigationActivity, null);
                break;
            case ERROR:
                hideLoading();
                showError(resource.getErrorResource());
                break;
        }
    }

    private void hideError(){
        hideTextError(binding.txtError);
    }

    /**
     * Only TextError writes into txtError, which the field listeners clear on the next keystroke;
     * toasts and dialogs are not cleared that way. An unhandled type shows nothing.
     */
    private void showError(ErrorResource error){
        switch (error.getTypeShowError()){
            case Toast:
                ToastExt.showToastBottom(error.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance()
                        .showDialogAction(error.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
            case TextError:
                showTextError(binding.txtError, error.getMessage());
                break;
        }
    }

    /**
     * Picks the drawable from the old value before flipping it: true gives the inactive icon and
     * leaves the flag false, false gives the active icon and leaves it true.
     */
    private void setIcAgreeTerms(ImageView icCheck) {
        int drawableResource = isAgreeTerms ? R.drawable.ic_check_box_inactive : R.drawable.ic_checkbox_active;
        isAgreeTerms = !isAgreeTerms;
        icCheck.setImageResource(drawableResource);
    }

    @Override
    protected void rotatePortrait() {
        // Returns early when binding is null, since every step below reads views from it.
        if (binding == null) {
            return;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);

        // Portrait: the content takes full width and its bottom is left unanchored. Its top is
        // pinned below the header with CONTENT_MARGIN_TOP_DP converted to pixels, and a bias of 0
        // keeps it at the top.
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 1.0f);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP,  binding.headerLayout.getId(), ConstraintSet.BOTTOM, dpToPx(CONTENT_MARGIN_TOP_DP));
        constraintSet.setVerticalBias(binding.subParentLayout.getId(), 0.0f);
        constraintSet.applyTo(binding.parentLayout);

    }

    @Override
    protected void rotateLandscape() {
        if (binding == null) {
            return;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);

        // Landscape: half width. Clearing both vertical sides first removes the portrait anchor
        // and margin. The content is then reconnected from the header bottom to the parent bottom,
        // and a bias of 0.5 centres it between them.
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 0.5f);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.TOP);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);

        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP,  binding.headerLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        constraintSet.setVerticalBias(binding.subParentLayout.getId(), 0.5f);
        constraintSet.applyTo(binding.parentLayout);
    }

}
