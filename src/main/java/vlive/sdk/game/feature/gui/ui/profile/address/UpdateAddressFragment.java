/*
 * Lets the user type a new address, send it through the update use case, and react to the loading,
 * success and error states it reports back. Typing clears any inline error, and the close button
 * leaves the screen. On rotation, both layout methods rebuild the constraints of the scrolling
 * content against the root layout: full width under the header in portrait, and half width centred
 * below the header in landscape.
 */
package vlive.sdk.game.feature.gui.ui.profile.address;

import androidx.constraintlayout.widget.ConstraintSet;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.UpdateInfoEventUserCase;

public class UpdateAddressFragment extends BaseFragment<UpdateAddressBindingExt> {

    @Override
    protected UpdateAddressBindingExt createBinding() {
        return new UpdateAddressBindingExt(R.layout.fragment_update_address);
    }

    @Override
    protected void initView(){

        // Any edit hides the inline error, so a message from the last failed attempt does not
        // linger while the user corrects the input.
        bindTextChange(binding.editAddress, s -> hideTextError(binding.textError));
        bindLogo(binding.logo);

    }
    @Override
    protected void initAction(){
        binding.btnClose.setOnClickListener(view ->AppNavigator.popBackStack());
        binding.btnUpdate.setOnClickListener(view -> updateAddress());
    }
    private void updateAddress(){
            // The raw field text is sent as typed, and the callback may be invoked several times,
            // first with LOADING and then with SUCCESS or ERROR; a status outside these three
            // cases is ignored.
            UpdateInfoEventUserCase.getInstance().updateAddress(binding.editAddress.getText().toString(),resource -> {
                switch (resource.getStatus()){
                    case LOADING:
                        showLoading();
                        break;
                    case SUCCESS:
                        hideLoading();
                        // The returned data is shown as the dialog message, and its single action
                        // pops this screen off the back stack, so the user leaves only after
                        // confirming.
                        DialogExt.getInstance().showDialogAction(resource.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG, AppNavigator::popBackStack,null);
                        break;
                    case ERROR:
                        hideLoading();
                        showError(resource.getErrorResource());
                        break;
                }
            });
    }
    private void showError(ErrorResource errorResource){
        // The error itself chooses how it is presented: a bottom toast, a one-action dialog with
        // no callback, or the inline error text under the field. A type not listed here shows
        // nothing.
        switch (errorResource.getTypeShowError()){
            case Toast:
                ToastExt.showToastBottom(errorResource.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(errorResource.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG,null,null);
                break;
            case TextError:
                showTextError(binding.textError,errorResource.getMessage());
                break;
        }
    }

    @Override
    protected void rotatePortrait() {
        // Rotation can be reported before the views are bound or after they are released, so there
        // is nothing to constrain then.
        if(binding == null){
            return;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning first keeps every other constraint of the root layout, so only the content
        // view's constraints change when the set is applied.
        constraintSet.clone(binding.parentLayout);
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 1f);
        // Dropping the bottom anchor lets the content hang from the header at its natural height
        // instead of being stretched or centred toward the parent's bottom.
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP, binding.headerLayout.getId(), ConstraintSet.BOTTOM, dpToPx(CONTENT_MARGIN_TOP_DP));
        // Bias 0 resets the 0.5 that landscape sets, so the content does not keep a centred bias
        // after switching back.
        constraintSet.setVerticalBias(binding.subParentLayout.getId(), 0f);
        constraintSet.applyTo(binding.parentLayout);
    }

    @Override
    protected void rotateLandscape() {
        if(binding == null){
            return;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);
        // In landscape the content takes half the parent's width, for example 400 px of an 800 px
        // wide root.
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 0.5f);
        // Both vertical anchors are cleared so nothing from the portrait constraints, including
        // its top margin, carries over before the new pair is connected.
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.TOP);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP, binding.headerLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        // With top tied to the header and bottom to the parent, a bias of 0.5 centres the content
        // in the space between them.
        constraintSet.setVerticalBias(binding.subParentLayout.getId(), 0.5f);
        constraintSet.applyTo(binding.parentLayout);
    }
}
