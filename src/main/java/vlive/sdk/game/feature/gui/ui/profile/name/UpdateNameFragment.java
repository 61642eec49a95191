/*
 * Runs the name-update screen. It builds its binding from the update-name layout and clears the
 * error text while the user types. On the update button it sends the entered text to
 * UpdateInfoEventUserCase, whose callback moves the UI through LOADING, SUCCESS and ERROR. Those
 * states show a loader, a one-action dialog whose action pops this screen, or an error in the form
 * the ErrorResource asks for. The rotate methods re-constrain the form container inside
 * parentLayout for portrait or landscape.
 */
package vlive.sdk.game.feature.gui.ui.profile.name;

import androidx.constraintlayout.widget.ConstraintSet;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.UpdateInfoEventUserCase;

public class UpdateNameFragment extends BaseFragment<UpdateNameBindingExt> {
    @Override
    protected UpdateNameBindingExt createBinding() {
        return new UpdateNameBindingExt(R.layout.fragment_update_name);
    }

    @Override
    protected void initView() {
        // Any edit hides an error shown earlier, so an old message doesn't stay under corrected
        // input.
        bindTextChange(binding.editName, s -> hideTextError(binding.textError));
        bindLogo(binding.logo);
    }

    @Override
    protected void initAction() {
        binding.btnClose.setOnClickListener(v -> AppNavigator.popBackStack());
        binding.btnUpdate.setOnClickListener(v -> updateName());
    }

    private void updateName() {
        // The field's text is read at click time and sent without checks here, even when it is
        // empty.
        UpdateInfoEventUserCase.getInstance().updateName(binding.editName.getText().toString(), resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                // On success, resource.getData() becomes the dialog message, and the dialog's
                // action pops this fragment off the back stack.
                case SUCCESS:
                    hideLoading();
                    DialogExt.getInstance()
                            .showDialogAction(resource.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG, AppNavigator::popBackStack, null);
                    break;
                case ERROR:
                    hideLoading();
                    showError(resource.getErrorResource());
                    break;
            }
        });
    }

    private void showError(ErrorResource errorResource) {
        // A type outside these three cases matches no branch and shows nothing.
        switch (errorResource.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(errorResource.getMessage());
                break;
            // Error dialogs get null for both callbacks, so unlike the success dialog, nothing
            // here pops the screen.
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
        // Rotation callbacks can arrive while no binding exists, and without this return
        // binding.parentLayout would throw NullPointerException.
        if (binding == null) {
            return;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);
        // Portrait uses full width and drops the bottom anchor, so the form hangs below the
        // header, offset by CONTENT_MARGIN_TOP_DP converted to pixels, with bias 0 keeping it
        // top-aligned.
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
        // Landscape halves the width, so a 1600 px parent gives an 800 px form.
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 0.5f);
        // TOP is cleared first so that any margined top link from portrait is dropped. The form is
        // then tied to both the header bottom and the parent bottom, and bias 0.5 centres it in
        // that span.
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.TOP);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP, binding.headerLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.setVerticalBias(binding.subParentLayout.getId(), 0.5f);
        constraintSet.applyTo(binding.parentLayout);
    }
}
