/*
 * Drives the passport-update screen. Typing clears the inline error, and the update button sends
 * the field's text to UpdateInfoEventUserCase.updatePassport. The callback then shows a loader
 * while LOADING, a one-action dialog that pops this screen on SUCCESS, or, on ERROR, a toast,
 * dialog or inline text chosen by the ErrorResource. Close simply pops the back stack.
 * rotatePortrait and rotateLandscape rebuild the constraints of subParentLayout relative to
 * headerLayout and parentLayout.
 */
package vlive.sdk.game.feature.gui.ui.profile.passport;

import androidx.constraintlayout.widget.ConstraintSet;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.UpdateInfoEventUserCase;

public class UpdatePassportFragment extends BaseFragment<UpdatePassportBindingExt> {
    @Override
    protected UpdatePassportBindingExt createBinding() {
        return new UpdatePassportBindingExt(R.layout.fragment_update_passport);
    }

    @Override
    protected void initView() {
        // Hiding the error on each text change means a message from a failed attempt disappears as
        // soon as the user corrects the value.
        bindTextChange(binding.editPassport, s -> hideTextError(binding.textError));
        bindLogo(binding.logo);
    }

    @Override
    protected void initAction() {
        binding.btnClose.setOnClickListener(v -> AppNavigator.popBackStack());
        binding.btnUpdate.setOnClickListener(v -> updatePassport());
    }

    private void updatePassport() {
        UpdateInfoEventUserCase.getInstance()
                .updatePassport(binding.editPassport.getText().toString(), resource -> {
                    switch (resource.getStatus()) {
                        case LOADING:
                            showLoading();
                            break;
                        // The success message comes from resource.getData(), and
                        // AppNavigator::popBackStack is the dialog's action, so acting on it
                        // leaves the screen.
                        case SUCCESS:
                            hideLoading();
                            DialogExt.getInstance()
                                    .showDialogAction(resource.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG,
                                            AppNavigator::popBackStack, null);
                            break;
                        case ERROR:
                            hideLoading();
                            // hideLoading runs before the error is shown, so the loader from
                            // LOADING never stays over an error.
                            showError(resource.getErrorResource());
                            break;
                    }
                });
    }

    private void showError(ErrorResource errorResource) {
        // Only Toast, DialogOneAction and TextError are handled, and any other type shows nothing.
        switch (errorResource.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(errorResource.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance()
                        .showDialogAction(errorResource.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG,
                                null, null);
                break;
            case TextError:
                showTextError(binding.textError, errorResource.getMessage());
                break;
        }
    }

    @Override
    protected void rotatePortrait() {
        // The early return covers rotation events that arrive when binding is null, which would
        // otherwise cause a NullPointerException.
        if (binding == null) {
            return;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);
        // Portrait spans the full parent width and removes the bottom link. The top links to the
        // header bottom with a CONTENT_MARGIN_TOP_DP margin in pixels, and bias 0 keeps the form
        // against that top.
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 1);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP, binding.headerLayout.getId(), ConstraintSet.BOTTOM, dpToPx(CONTENT_MARGIN_TOP_DP));
        constraintSet.setVerticalBias(binding.subParentLayout.getId(), 0);
        constraintSet.applyTo(binding.parentLayout);
    }

    @Override
    protected void rotateLandscape() {
        if (binding == null) {
            return;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);
        // Landscape uses half the width, for example 600 px in a 1200 px parent.
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 0.5f);
        // Both anchors are cleared and then relinked, header bottom to parent bottom with no
        // margin, and bias 0.5 centres the form vertically between them.
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.TOP);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP, binding.headerLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.setVerticalBias(binding.subParentLayout.getId(), 0.5f);
        constraintSet.applyTo(binding.parentLayout);
    }
}
