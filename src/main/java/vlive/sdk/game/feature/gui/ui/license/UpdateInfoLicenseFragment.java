/*
 * Shows a form that asks the signed-in user to confirm a full name and birthday, prefilled from
 * the cached user. On submit it validates locally, sends both values through
 * UpdateInfoEventUserCase, and reacts to the callback's LOADING, SUCCESS and ERROR states. On
 * success a one-button dialog shows the returned message and its action opens the phone-update
 * screen. The rotation hooks rebuild the scroll container's constraints for portrait or landscape.
 */
package vlive.sdk.game.feature.gui.ui.license;

import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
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

public class UpdateInfoLicenseFragment extends BaseFragment<UpdateInfoLicenseBindingExt> {

    @Override
    protected UpdateInfoLicenseBindingExt createBinding() {
        return new UpdateInfoLicenseBindingExt(R.layout.fragment_update_info_license);
    }

    @Override
    protected void initView() {
        // Raises a shared flag that other code can read to know this screen has been shown.
        Constant.isShowUpdateInfoLicense = true;
        // The close button is hidden, so the screen offers no way to dismiss it from here.
        binding.btnClose.setVisibility(View.GONE);
        UserWrapper user = InfoUserCase.getInstance().getUserWrapper();
        // With no cached user, both fields are left at their layout defaults.
        if (user != null) {
            bindTextIfNeed(binding.editName, user.getFullName());
            // Only a non-empty birthday is formatted, so an empty value never reaches
            // AppDateTimeFormatter.
            if (!TextUtils.isEmpty(user.getBirthday())) {
                bindTextIfNeed(binding.editBirthday, AppDateTimeFormatter.formatDate(user.getBirthday()));
            }
        }
        // Any edit to the name clears a previously shown error.
        this.bindTextChange(binding.editName, s -> hideTextError(binding.textError));
        this.bindLogo(binding.logo);
    }

    @Override
    protected void initAction() {
        binding.editBirthday.setOnClickListener(v -> showDialogDate(binding.editBirthday.getText().toString(), binding.editBirthday, 18));
        binding.btnUpdate.setOnClickListener(v -> updateNameAndBirthday());
    }

    private void updateNameAndBirthday() {
        String name = binding.editName.getText().toString().trim();
        String birthday = binding.editBirthday.getText().toString().trim();

        // The birthday label still shows the hint text until a date is picked, so text equal to
        // the hint counts as missing. A name of only spaces trims to empty and fails too.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birthday) || getString(R.string.text_hint_birthday).equals(birthday)) {
            showTextError(binding.textError, getString(R.string.text_complete_all_steps_event));
        } else {
            UpdateInfoEventUserCase.getInstance().updateNameAndBirthday(name, birthday, resource -> {
                switch (resource.getStatus()) {
                    case LOADING:
                        showLoading();
                        break;
                    case SUCCESS:
                        hideLoading();
                        // The success payload is used as the dialog message, and its single action
                        // opens the phone-update screen.
                        DialogExt.getInstance().showDialogAction(resource.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG, AppNavigator::openUpdatePhone, null);
                        break;
                    case ERROR:
                        hideLoading();
                        showError(resource.getErrorResource());
                        break;
                }
            });
        }
    }

    /**
     * Routes an error to a bottom toast, a one-button dialog with no action, or the inline label,
     * depending on its display type. Any other type shows nothing.
     */
    private void showError(ErrorResource error) {
        switch (error.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(error.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(error.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
            case TextError:
                showTextError(binding.textError, error.getMessage());
                break;
        }
    }

    @Override
    protected void rotatePortrait() {
        // A rotation can arrive when no binding exists, and then the layout is left untouched.
        if (binding == null) return;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);
        // In portrait the form spans the full width. It hangs below the header with a top margin,
        // its bottom is unconstrained, and bias 0 keeps it at the top.
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 1.0f);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP, binding.headerLayout.getId(), ConstraintSet.BOTTOM, dpToPx(CONTENT_MARGIN_TOP_DP));
        constraintSet.setVerticalBias(binding.subParentLayout.getId(), 0f);
        constraintSet.applyTo(binding.parentLayout);
    }

    @Override
    protected void rotateLandscape() {
        if (binding == null) return;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 0.5f);
        // Both vertical anchors are cleared before being reattached, so nothing from the portrait
        // setup carries over.
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.TOP);
        constraintSet.clear(binding.subParentLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.TOP, binding.headerLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(binding.subParentLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        // Anchored between the header and the parent bottom with bias 0.5, the half-width form is
        // centred vertically in that space.
        constraintSet.setVerticalBias(binding.subParentLayout.getId(), 0.5f);
        constraintSet.applyTo(binding.parentLayout);
    }

}
