package vlive.sdk.game.feature.gui.ui.profile.birthday;

import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintSet;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.InfoUserCase;
import vlive.sdk.game.feature.usecase.UpdateInfoEventUserCase;
import vlive.sdk.game.model.UserWrapper;
import vlive.sdk.game.utils.AppDateTimeFormatter;

public class UpdateBirthDayFragment extends BaseFragment<UpdateBirthDayBindingExt> {


    @Override
    protected UpdateBirthDayBindingExt createBinding() {
        return new UpdateBirthDayBindingExt(R.layout.fragment_update_birth_day);
    }

    @Override
    protected void initView(){
        // The user wrapper may be missing, and its birthday may be empty; in either case the field
        // is left as the layout defines it.
        UserWrapper wrapper = InfoUserCase.getInstance().getUserWrapper();
        if(wrapper != null){
            // Only a non-empty birthday is formatted for display, so the formatter is never handed
            // an empty value.
            if(!TextUtils.isEmpty(wrapper.getBirthday())){
                bindTextIfNeed(binding.editBirthday, AppDateTimeFormatter.formatDate(wrapper.getBirthday()));
            }
        }

        // Shares the logo setup with the other profile screens through the base fragment.
        bindLogo(binding.logo);

    }
    @Override
    protected void initAction(){
        binding.btnClose.setOnClickListener(view -> AppNavigator.popBackStack());
        binding.btnUpdate.setOnClickListener(view -> updateBirthday());
        // The dialog gets the current field text as its starting value and the field itself as the
        // target for the chosen date.
        binding.editBirthday.setOnClickListener(view -> showDialogDate(binding.editBirthday.getText().toString(),binding.editBirthday));
    }

    private void updateBirthday(){
        // Sends exactly the text shown in the field, which is whatever initView or the date dialog
        // put there. The callback may be invoked for LOADING and then for SUCCESS or ERROR, and
        // any other status is ignored.
        UpdateInfoEventUserCase.getInstance().updateBirthday(binding.editBirthday.getText().toString(),resource -> {
            switch (resource.getStatus()){
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideLoading();
                    // The returned data becomes the dialog message, and its one action closes this
                    // screen by popping the back stack.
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
        // Presentation is chosen by the error: a bottom toast, a one-action dialog with no
        // follow-up, or the inline error view. Types not listed fall through without showing
        // anything.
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
        // Orientation changes can arrive while no binding exists, so the method returns before
        // touching any view.
        if(binding == null){
            return;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning the root's current constraints means only the content view is altered when
        // applyTo runs.
        constraintSet.clone(binding.parentLayout);
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 1f);
        // Without a bottom anchor the content sits directly under the header with the top margin
        // instead of being centred.
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP, binding.headerLayout.getId(), ConstraintSet.BOTTOM, dpToPx(CONTENT_MARGIN_TOP_DP));
        // Resets the 0.5 bias left by landscape so it does not stay in effect in portrait.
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
        // Landscape limits the content to half the parent's width so the form does not span the
        // wide screen.
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 0.5f);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.TOP);
        // Clearing both sides first drops the portrait top margin and any old bottom anchor before
        // the new ones are connected.
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP, binding.headerLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        // With anchors at the header bottom and the parent bottom, bias 0.5 places the content
        // midway between them.
        constraintSet.setVerticalBias(binding.subParentLayout.getId(), 0.5f);
        constraintSet.applyTo(binding.parentLayout);
    }

}
