/*
 * Lets the user change their password and reports the outcome. initView ties edits to hiding the
 * error label and gives each password field its own visibility toggle; initAction wires the close
 * and submit buttons. On submit, the three raw field values go to AuthUserCase.changePassword. Its
 * callback drives the spinner, a success dialog or an error display. rotateLandscape and
 * rotatePortrait each rebuild the constraints of the scrolling content below the header for one
 * orientation.
 */
package vlive.sdk.game.feature.gui.ui.profile.changepassword;

import androidx.constraintlayout.widget.ConstraintSet;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;

public class ChangePasswordFragment extends BaseFragment<ChangePasswordBindingExt> {

    @Override
    protected ChangePasswordBindingExt createBinding() {
        return new ChangePasswordBindingExt(R.layout.fragment_change_password);
    }

    @Override
    protected void initView() {
        // An edit in any of the three fields clears the error label, so an old message does not
        // stay up while the user corrects input.
        bindTextChange(binding.changePasswordNew, s -> hideTextError());
        bindTextChange(binding.reChangePasswordNew, s -> hideTextError());
        bindTextChange(binding.changePasswordOld, s -> hideTextError());

        // Each field is paired with its own icon, so toggling one does not reveal the other two.
        bindShowOrHidePassword(binding.changePasswordOld, binding.showOldPassword);
        bindShowOrHidePassword(binding.changePasswordNew, binding.showNewPassword);
        bindShowOrHidePassword(binding.reChangePasswordNew, binding.showReNewPassword);

        bindLogo(binding.logo);
    }

    @Override
    protected void initAction() {
        // Close only pops this screen; nothing is sent.
        binding.btnClose.setOnClickListener(view -> AppNavigator.popBackStack());
        binding.btnChangePassword.setOnClickListener(view -> changePassword());
    }

    /**
     * Values are read as-is at click time and are not checked here, so any comparison of the new
     * and repeated password happens in AuthUserCase.changePassword.
     */
    private void changePassword() {
        AuthUserCase.getInstance().changePassword(
                binding.changePasswordOld.getText().toString(),
                binding.changePasswordNew.getText().toString(),
                binding.reChangePasswordNew.getText().toString(),
                resource -> {
                    // LOADING shows the spinner, and both SUCCESS and ERROR hide it, so each
                    // finished request removes it. Statuses not listed here are ignored.
                    switch (resource.getStatus()) {
                        case LOADING:
                            showLoading();
                            break;
                        case SUCCESS:
                            hideLoading();
                            // The success message comes from resource.getData(). The dialog's
                            // single action finishes the whole navigation activity rather than
                            // returning to the profile screen.
                            DialogExt.getInstance().showDialogAction(
                                    resource.getData(),
                                    DialogType.NORMAL_ONE_ACTION_DIALOG,
                                    AppNavigator::finishNavigationActivity,
                                    null);
                            break;
                        case ERROR:
                            hideLoading();
                            showError(resource.getErrorResource());
                            break;
                    }
                });
    }

    /**
     * Routes an error by its display type: a bottom toast, a one-action dialog with no callbacks,
     * or the inline label. Any other type shows nothing.
     */
    private void showError(ErrorResource errorResource) {
        switch (errorResource.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(errorResource.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(errorResource.getMessage(),
                        DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
            case TextError:
                showTextError(binding.textErrorChangePassword, errorResource.getMessage());
                break;
        }
    }

    private void hideTextError() {
        hideTextError(binding.textErrorChangePassword);
    }

    /**
     * Does nothing while binding is null, since every step below dereferences its views.
     */
    @Override
    protected void rotateLandscape() {
        if (binding == null) {
            return;
        }

        // Cloning the current constraints keeps the rest of the layout intact; only the scroll
        // container changes, narrowing to 40% of the parent width.
        ConstraintSet set = new ConstraintSet();
        set.clone(binding.parentChangePassword);
        set.constrainPercentWidth(binding.subParentChangePassword.getId(), 0.4f);
        // Both vertical anchors are cleared before reconnecting, so the portrait top margin is
        // dropped. The container then sits between the header bottom and the parent bottom, and
        // bias 0.5 centres it in that space.
        set.clear(binding.subParentChangePassword.getId(), ConstraintSet.TOP);
        set.clear(binding.subParentChangePassword.getId(), ConstraintSet.BOTTOM);
        set.connect(binding.subParentChangePassword.getId(), ConstraintSet.TOP,
                binding.headerChangePassword.getId(), ConstraintSet.BOTTOM);
        set.connect(binding.subParentChangePassword.getId(), ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.setVerticalBias(binding.subParentChangePassword.getId(), 0.5f);
        set.applyTo(binding.parentChangePassword);

    }

    /**
     * Same guard as rotateLandscape.
     */
    @Override
    protected void rotatePortrait() {
        if (binding == null) {
            return;
        }
        ConstraintSet set = new ConstraintSet();
        set.clone(binding.parentChangePassword);
        // Widens the content to 95% and clears the landscape bottom anchor. The top is reattached
        // under the header with a CONTENT_MARGIN_TOP_DP margin, and bias 0 keeps it at the top.
        set.constrainPercentWidth(binding.subParentChangePassword.getId(), 0.95f);
        set.clear(binding.subParentChangePassword.getId(), ConstraintSet.BOTTOM);
        set.connect(binding.subParentChangePassword.getId(), ConstraintSet.TOP,
                binding.headerChangePassword.getId(), ConstraintSet.BOTTOM, dpToPx(CONTENT_MARGIN_TOP_DP));
        set.setVerticalBias(binding.subParentChangePassword.getId(), 0.0f);
        set.applyTo(binding.parentChangePassword);
    }
}
