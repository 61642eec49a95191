/*
 * Confirms, then deletes the account and reports the result by toast. Close and cancel both pop
 * the back stack. Delete opens a two-action dialog whose first callback calls
 * AuthUserCase.deleteAccount and whose second pops the back stack. The rotation methods reposition
 * the scroll container under the header, full width in portrait and half width in landscape.
 */
package vlive.sdk.game.feature.gui.ui.profile.detele;

import androidx.constraintlayout.widget.ConstraintSet;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;

public class DeleteAccountFragment extends BaseFragment<DeleteAccountBindingExt> {

    @Override
    protected DeleteAccountBindingExt createBinding() {
        return new DeleteAccountBindingExt(R.layout.fragment_delete_account);
    }

    @Override
    protected void initView() {
        bindLogo(binding.logo);
    }

    @Override
    protected void initAction() {

        binding.btnCancel.setOnClickListener(view -> AppNavigator.popBackStack());

        binding.btnClose.setOnClickListener(view -> AppNavigator.popBackStack());

        binding.btnDelete.setOnClickListener(view -> clickDeleteAccount());
    }

    /**
     * Nothing is deleted until the user accepts this dialog; declining calls
     * AppNavigator.popBackStack.
     */
    private void clickDeleteAccount() {
        DialogExt.getInstance().showDialogAction(
                getString(R.string.text_message_delete_account_dialog),
                DialogType.NORMAL_TWO_ACTION_DIALOG,
                this::deleteAccount,
                AppNavigator::popBackStack
        );
    }

    private void deleteAccount() {
        // There is no LOADING case, so no spinner is shown during the request. The failure toast
        // is a fixed string, and the ErrorResource details are not shown.
        AuthUserCase.getInstance().deleteAccount(resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    ToastExt.showToastBottom(getString(R.string.text_message_delete_account_toast));
                    // After success the whole navigation activity is closed, since the profile
                    // behind this screen belongs to a deleted account.
                    AppNavigator.finishNavigationActivity();
                    break;
                case ERROR:
                    ToastExt.showToastBottom(getString(R.string.text_message_delete_account_fail_toast));
                    break;
            }
        });
    }

    /**
     * Skips work while binding is null. Sets the content to full width, clears the landscape
     * bottom anchor, and pins the top under the header with a CONTENT_MARGIN_TOP_DP margin and
     * bias 0.
     */
    @Override
    protected void rotatePortrait() {
        if (binding == null) {
            return;
        }

        ConstraintSet set = new ConstraintSet();
        set.clone(binding.parentLayout);
        set.constrainPercentWidth(binding.subParentLayout.getId(), 1.0f);
        set.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        set.connect(binding.subParentLayout.getId(), ConstraintSet.TOP,
                binding.headerLayout.getId(), ConstraintSet.BOTTOM, dpToPx(CONTENT_MARGIN_TOP_DP));
        set.setVerticalBias(binding.subParentLayout.getId(), 0.0f);
        set.applyTo(binding.parentLayout);
    }

    /**
     * Sets the content to half width and clears both vertical anchors, which drops the portrait
     * margin. It then spans from the header bottom to the parent bottom, and bias 0.5 centres it
     * in that gap.
     */
    @Override
    protected void rotateLandscape() {
        if (binding == null) {
            return;
        }
        ConstraintSet set = new ConstraintSet();
        set.clone(binding.parentLayout);
        set.constrainPercentWidth(binding.subParentLayout.getId(), 0.5f);
        set.clear(binding.subParentLayout.getId(), ConstraintSet.TOP);
        set.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        set.connect(binding.subParentLayout.getId(), ConstraintSet.TOP,
                binding.headerLayout.getId(), ConstraintSet.BOTTOM);
        set.connect(binding.subParentLayout.getId(), ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.setVerticalBias(binding.subParentLayout.getId(), 0.5f);
        set.applyTo(binding.parentLayout);
    }
}
