/*
 * Runs the account registration screen: it gathers a username, a password and its re-entry, then
 * passes them with the terms-agreement flag to AuthUserCase.register. initView wires the input
 * behaviour and initAction wires the buttons. Results come back through loginSuccess, which shows
 * a loading state, an error or a success toast. isAgreeTerms is the only state the fragment keeps;
 * the checkbox flips it and each register call reads it. The rotate handlers rebuild the layout
 * constraints for the current orientation.
 */
package vlive.sdk.game.feature.gui.ui.auth.register;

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

public class RegisterFragment extends BaseFragment<RegisterFragmentBindingExt> {

    /**
     * Starts as true, so a register tap before any checkbox tap sends agreement; only
     * setIcAgreeTerms changes it.
     */
    private boolean isAgreeTerms = true;

    @Override
    protected RegisterFragmentBindingExt createBinding() {
        return new RegisterFragmentBindingExt(R.layout.fragment_register);
    }

    @Override
    protected void initView() {
        bindTermsAndPolicyText(binding.textPolicy);
        // Editing any one of the three fields clears the whole error state, including highlights
        // on the other two fields.
        bindTextChange(binding.userNameRegister, s -> hideError());
        bindTextChange(binding.passwordRegister, s -> hideError());
        bindTextChange(binding.rePasswordRegister, s -> hideError());
        bindShowOrHidePassword(binding.passwordRegister, binding.buttonShowPassword);
        bindShowOrHidePassword(binding.rePasswordRegister, binding.buttonShowReEnterPassword);
        bindLogo(binding.logo);
    }

    @Override
    protected void initAction() {

        binding.checkBoxPolicy.setOnClickListener(view -> setIcAgreeTerms(binding.checkBoxPolicy));
        binding.register.setOnClickListener(view -> register());
        binding.btnCloseRegister.setOnClickListener(view ->  AppNavigator.popBackStack());
    }


    /**
     * Only the username is lowercased, so "Alice" and "alice" are sent the same; passwords go as
     * typed. No checks are made here: the flag and the three strings are handed over, and every
     * outcome arrives through loginSuccess.
     */
    private void register() {
        AuthUserCase
                .getInstance()
                .register(
                        isAgreeTerms,
                        binding.userNameRegister.getText().toString().toLowerCase(),
                        binding.passwordRegister.getText().toString(),
                        binding.rePasswordRegister.getText().toString(),
                        this::loginSuccess);
    }

    /**
     * Statuses not listed here are ignored. On SUCCESS the data string is shown as the toast text
     * before the navigation activity closes.
     */
    private void loginSuccess(Resource<String> resource) {
        switch (resource.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case ERROR:
                hideLoading();
                showError(resource.getErrorResource());
                break;
            case SUCCESS:
                hideLoading();
                ToastExt.showToastTop(resource.getData());
                AppNavigator.finishNavigationActivity();
                break;
        }
    }

    private void hideError() {
        hideTextError(binding.txtError);
        hideBackgroundError(binding.userNameRegisterParent);
        hideBackgroundError(binding.passwordRegisterParent);
        hideBackgroundError(binding.rePasswordRegisterParent);
    }

    /**
     * TextError highlights only the field its text-error type names, but the message is shown in
     * txtError even when no type matches.
     */
    private void showError(ErrorResource e) {
        switch (e.getTypeShowError()) {
            case DialogOneAction:
                DialogExt
                        .getInstance()
                        .showDialogAction(
                                e.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG,
                                null, null);
                break;
            case Toast:
                ToastExt.showToastBottom(e.getMessage());
                break;
            case TextError:
                switch (e.getTypeTextError()) {
                    case UserName:
                        setBackgroundError(binding.userNameRegisterParent);
                        break;
                    case Password:
                        setBackgroundError(binding.passwordRegisterParent);
                        break;
                    case RePassword:
                        setBackgroundError(binding.rePasswordRegisterParent);
                        break;
                }
                showTextError(binding.txtError, e.getMessage());
                break;
        }
    }

    /**
     * The icon is picked from the value before the flip: while true the inactive icon is set and
     * the flag becomes false, and the next tap reverses both.
     */
    private void setIcAgreeTerms(ImageView v) {
        v.setImageResource(isAgreeTerms ?
                R.drawable.ic_check_box_inactive
                : R.drawable.ic_checkbox_active);
        isAgreeTerms = !isAgreeTerms;
    }

    @Override
    protected void rotateLandscape() {

        // The view may not exist yet or may already be gone when rotation is reported, so nothing
        // is changed then.
        if (binding == null) return;
        ConstraintSet set = new ConstraintSet();

        set.clone(binding.parentRegister);
        // In landscape the content takes half the parent width and hangs between the header's
        // bottom and the parent's bottom; a bias of 0.5 centres it vertically.
        set.constrainPercentWidth(binding.subParentRegister.getId(), 0.5f);

        set.clear(binding.subParentRegister.getId(), ConstraintSet.TOP);
        set.clear(binding.subParentRegister.getId(), ConstraintSet.BOTTOM);
        set.connect(binding.subParentRegister.getId(), ConstraintSet.TOP, binding.headerRegister.getId(), ConstraintSet.BOTTOM);
        set.connect(binding.subParentRegister.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.setVerticalBias(binding.subParentRegister.getId(), 0.5f);

        set.applyTo(binding.parentRegister);
    }

    @Override
    protected void rotatePortrait() {

        if (binding == null) return;

        ConstraintSet set = new ConstraintSet();

        set.clone(binding.parentRegister);
        // In portrait it takes the full width. Only BOTTOM is cleared, because connect replaces
        // the old TOP link, and the new one adds a dp margin converted to pixels. A bias of 0.0
        // keeps it against the header.
        set.constrainPercentWidth(binding.subParentRegister.getId(), 1.0f);

        set.clear(binding.subParentRegister.getId(), ConstraintSet.BOTTOM);
        set.connect(binding.subParentRegister.getId(), ConstraintSet.TOP, binding.headerRegister.getId(), ConstraintSet.BOTTOM, dpToPx(CONTENT_MARGIN_TOP_DP));
        set.setVerticalBias(binding.subParentRegister.getId(), 0.0f);

        set.applyTo(binding.parentRegister);
    }
}
