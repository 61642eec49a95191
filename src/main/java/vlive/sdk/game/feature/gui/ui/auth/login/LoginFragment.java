/*
 * Runs the login screen. It pre-fills the saved user name and password, styles the register and
 * policy texts, fills the language spinner, and shows or hides each social login option in both
 * MotionLayout states. Each button click records a tracking event, then calls AuthUserCase with
 * the two checkbox flags and loginSuccess as the callback. loginSuccess turns each Resource status
 * into a loading indicator, a toast followed by closing the navigation activity, or an error
 * display. The orientation hooks resize the login card and move the MotionLayout to its start
 * state for portrait or its end state for landscape, using isOrientationPortrait to choose between
 * animating and jumping.
 */
package vlive.sdk.game.feature.gui.ui.auth.login;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.LanguageSdk;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.feature.usecase.OtherUserCase;
import vlive.sdk.game.feature.usecase.TrackingEventUserCase;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LocaleHelper;
import vlive.sdk.game.utils.SharedPreferencesSdk;

/**
 * The view binding comes from BaseFragment. The binding is checked for null before use in the
 * visibility, error and rotation paths.
 */
public class LoginFragment extends BaseFragment<LoginFragmentBindingExt> {
    /**
     * Toggled by the save-password checkbox and passed to the username/password login call. It
     * starts checked, which matches the active icon.
     */
    private boolean isSavePassword = true;
    /**
     * Toggled by the policy checkbox and passed to every login call, including guest and social
     * login.
     */
    private boolean isAgreeTerms = true;
    /**
     * Set so that the first onItemSelected delivery is ignored, because that callback comes from
     * the initial setSelection and not from the user.
     */
    private boolean isInitLanguage = true;
    /**
     * Records which orientation the MotionLayout was last set for, so a rotation can animate only
     * when the orientation actually changes.
     */
    private boolean isOrientationPortrait = Constant.OrientationPortrait;

    @Override
    protected LoginFragmentBindingExt createBinding() {
        return new LoginFragmentBindingExt(R.layout.fragment_login);
    }

    @Override
    protected void initView() {
        // With no application available, the navigation activity is closed and none of the views
        // below are bound.
        if (ActivityRetriever.getInstance().getApplication() == null) {
            AppNavigator.finishNavigationActivity();
            return;
        }
        SharedPreferencesSdk pref = SharedPreferencesSdk.getInstance();
        bindTextIfNeed(binding.userNameLogin, pref.getUserName());
        bindTextIfNeed(binding.passwordLogin, pref.getPassword());
        // Any edit to either field clears the error text and both field error backgrounds.
        bindTextChange(binding.userNameLogin, s -> hideError());
        bindTextChange(binding.passwordLogin, s -> hideError());
        bindTermsAndPolicyText(binding.textPolicy);
        bindTextRegister();
        bindTextDev();
        bindShowOrHideLoginType();
        bindLogo(binding.logo);
        bindUiLanguages();
        initSpinner();
        initKeyDeveloper();
    }

    private void bindShowOrHideLoginType() {
        if (binding == null) {
            return;
        }
        SharedPreferencesSdk pref = SharedPreferencesSdk.getInstance();
        if (pref == null) {
            return;
        }

        MotionLayout motionLayout = binding.subParentLayoutLogin;

        final boolean isLoginFacebook = pref.isLoginFacebook();
        final boolean isLoginGoogle = pref.isLoginGoogle();
        final boolean isLoginApple = pref.isLoginApple();



        // Both states are edited, not just the current one. Otherwise a later transition would
        // bring back the visibilities defined in the layout XML.
        final int[] stateIds = new int[]{R.id.start, R.id.end};


        // Update state
        for (int stateId : stateIds) {
            ConstraintSet set = motionLayout.getConstraintSet(stateId);
            boolean isStart = stateId == R.id.start;
            set.setVisibility(R.id.btn_close_login, Constant.isShowBtnCloseLogin ? View.VISIBLE : View.GONE);

            // The Google row also has an outer background layout, so it passes that id. The other
            // two calls pass null to skip it.
            applyLoginVisibility(set, isStart, isLoginFacebook, R.id.ic_facebook, R.id.bgr_login_facebook, R.id.text_login_facebook, null);
            applyLoginVisibility(set, isStart, isLoginGoogle, R.id.ic_google, R.id.bgr_login_google, R.id.text_login_google, R.id.bgr_login_google_layout);
            applyLoginVisibility(set, isStart, isLoginApple, R.id.ic_play_now, R.id.bgr_login_play_now, R.id.text_login_play_now, null);
        }
        // Rebuilding the scene makes the edited ConstraintSets take effect on the MotionLayout.
        motionLayout.rebuildScene();

        // Posted so it runs after layout. Before the first layout the width and height are 0, and
        // re-applying the current state at a zero size is skipped.
        motionLayout.post(() -> {
            int w = motionLayout.getWidth();
            int h = motionLayout.getHeight();
            if (w > 0 && h > 0) {
                motionLayout.setState(motionLayout.getCurrentState(), w, h);
            }
        });
    }

    /**
     * Sets one login option's views in one state. Start is the compact icon row: enabled gives
     * icon VISIBLE, background INVISIBLE, text GONE and outer layout VISIBLE. End is the full
     * button: enabled makes icon, background and text VISIBLE and the outer layout GONE. A
     * disabled option has every view GONE in both states.
     */
    private void applyLoginVisibility(ConstraintSet set,
                                      boolean isStart,
                                      boolean isEnabled,
                                      int iconId,
                                      int bgrId,
                                      int textId,
                                      @Nullable Integer bgrLayoutId) {
        if (isStart) {
            set.setVisibility(iconId, isEnabled ? View.VISIBLE : View.GONE);
            // INVISIBLE keeps the background's space in the layout while hiding it. GONE is used
            // only when the option is disabled, and it removes that space.
            set.setVisibility(bgrId, isEnabled ? View.INVISIBLE : View.GONE);
            set.setVisibility(textId, View.GONE);
            if (bgrLayoutId != null) {
                set.setVisibility(bgrLayoutId, isEnabled ? View.VISIBLE : View.GONE);
            }
        } else {
            int vis = isEnabled ? View.VISIBLE : View.GONE;
            set.setVisibility(iconId, vis);
            set.setVisibility(bgrId, vis);
            set.setVisibility(textId, vis);
            if (bgrLayoutId != null) {
                set.setVisibility(bgrLayoutId, View.GONE);
            }
        }
    }

    private void bindUiLanguages() {
        binding.spinnerLanguage.setVisibility(Constant.isShowChangeLangue ? View.VISIBLE : View.GONE);
    }

    /**
     * Taps on the save-password label and the password icon are only forwarded to OtherUserCase.
     * No local state changes here.
     */
    private void initKeyDeveloper() {
        binding.textSavePassword.setOnClickListener(v -> {
            OtherUserCase.getInstance().clickSavePassword();
        });
        binding.iconPassword.setOnClickListener(v -> {
            OtherUserCase.getInstance().clickIconPassword();
        });
    }

    private void initSpinner() {
        List<LanguageSdk> list = LocaleHelper.getInstance().getList();
        ArrayAdapter<LanguageSdk> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner starts on the language LocaleHelper reports. The list and this position come
        // from the same instance, so the index should lie inside the adapter.
        int defaultIndex = LocaleHelper.getInstance().getPositionLanguage();
        binding.spinnerLanguage.setAdapter(adapter);
        binding.spinnerLanguage.setSelection(defaultIndex);
    }

    private void bindTextDev() {
        // The development label shows only when both isDevelopment() and Constant.isShowDev are
        // true.
        if (isDevelopment()) {
            binding.txtDev.setVisibility(Constant.isShowDev ? View.VISIBLE : View.GONE);
        } else {
            binding.txtDev.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initAction() {
        // In every handler the tracking call runs before the navigation or login call.
        binding.textForgotPassword.setOnClickListener(view -> {
            TrackingEventUserCase.getInstance().trackingLoginForgotPassword();
            AppNavigator.openForgotPassword();
        });
        binding.textRegister.setOnClickListener(view -> {
            TrackingEventUserCase.getInstance().trackingRegisterStart();
            AppNavigator.openRegister();
        });
        binding.login.setOnClickListener(view -> {
            TrackingEventUserCase.getInstance().trackingLoginStart("vtvlive_id");
            loginAccount();
            // This receives the user name as typed, while loginAccount sends the lowercased form
            // to AuthUserCase.
            OtherUserCase.getInstance().clickLogin(binding.userNameLogin.getText().toString());
        });
        binding.btnLoginFacebook.setOnClickListener(view -> {
            TrackingEventUserCase.getInstance().trackingLoginStart("facebook");
            loginFacebook();
        });
        // Text and icon buttons share each handler, because the start state shows the icons and
        // the end state shows the full buttons.
        binding.btnLoginFacebookIcon.setOnClickListener(view -> {
            TrackingEventUserCase.getInstance().trackingLoginStart("facebook");
            loginFacebook();
        });
        binding.btnLoginGoogle.setOnClickListener(view -> {
            TrackingEventUserCase.getInstance().trackingLoginStart("google");
            loginGoogle();
        });
        binding.btnLoginGoogleIcon.setOnClickListener(view -> {
            TrackingEventUserCase.getInstance().trackingLoginStart("google");
            loginGoogle();
        });
        binding.btnLoginPlayNow.setOnClickListener(view -> {
            TrackingEventUserCase.getInstance().trackingLoginStart("fast");
            loginAsGuest();
        });
        binding.btnLoginPlayNowIcon.setOnClickListener(view -> {
            TrackingEventUserCase.getInstance().trackingLoginStart("fast");
            loginAsGuest();
        });
        binding.btnClose.setOnClickListener(view -> {
            TrackingEventUserCase.getInstance().trackingLoginClose();
            AppNavigator.finishNavigationActivity();
        });
        // The cast assumes both checkbox views are ImageViews. The icon swap and flag toggle
        // happen before OtherUserCase is notified.
        binding.checkBoxSavePassword.setOnClickListener(view -> {
            setIcSavePassword((ImageView) view);
            OtherUserCase.getInstance().clickCheckBoxSavePassword();
        });
        binding.checkBoxPolicy.setOnClickListener(view -> {
            setIcAgreeTerms((ImageView) view);
            OtherUserCase.getInstance().clickCheckBoxPolicy();
        });

        actionLanguage();
    }

    private void actionLanguage() {
        binding.spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isInitLanguage) {
                    isInitLanguage = false;
                    return;
                }
                // Later selections push the chosen LanguageSdk into LocaleHelper.
                LanguageSdk langue = (LanguageSdk) parent.getItemAtPosition(position);
                LocaleHelper.getInstance().setLanguageSdk(langue, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void bindTextRegister() {
        String rootString = getString(R.string.text_message_register);
        String textBold = getString(R.string.text_message_register_show);
        // The highlighted string must occur inside the root string. Otherwise indexOf returns -1
        // and the span range is invalid.
        int index = rootString.indexOf(textBold);
        int lastIndex = index + textBold.length();

        SpannableString spannableRegister = new SpannableString(rootString);
        spannableRegister.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_0065)),
                index,
                lastIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableRegister.setSpan(
                new StyleSpan(android.graphics.Typeface.BOLD),
                index,
                lastIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The gray span starts one character after the highlighted part, leaving that character
        // unstyled. Example: root length 30 with the highlight at index 20 and length 8 gives blue
        // bold over 20–28 and gray over 29–30.
        spannableRegister.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_7F7F)),
                lastIndex + 1,
                rootString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.textRegister.setText(spannableRegister);
    }

    private void setIcSavePassword(ImageView icon) {
        // The icon is chosen from the old value before the flip. Example: true selects the
        // inactive icon and the flag becomes false, so the icon shows the new state.
        int drawableResource = isSavePassword ? R.drawable.ic_check_box_inactive : R.drawable.ic_checkbox_active;
        isSavePassword = !isSavePassword;
        icon.setImageResource(drawableResource);
    }

    private void setIcAgreeTerms(ImageView icon) {
        int drawableResource = isAgreeTerms ? R.drawable.ic_check_box_inactive : R.drawable.ic_checkbox_active;
        isAgreeTerms = !isAgreeTerms;
        icon.setImageResource(drawableResource);
    }

    /**
     * This undoes everything showError can set: the error text and the error background on both
     * input fields.
     */
    private void hideError() {
        if (binding == null) {
            return;
        }
        hideTextError(binding.txtError);
        hideBackgroundError(binding.layoutUserNameParent);
        hideBackgroundError(binding.layoutPasswordParent);
    }

    private void showError(ErrorResource error) {
        if (binding == null) {
            return;
        }

        // TypeShowError picks the channel. Toast and one-action dialog show only the message, and
        // any other type is ignored.
        switch (error.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(error.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(error.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
            case TextError:
                // For TextError, at most one field gets the error background. The shared error
                // text shows the message in every case.
                switch (error.getTypeTextError()) {
                    case UserName:
                        setBackgroundError(binding.layoutUserNameParent);
                        break;
                    case Password:
                        setBackgroundError(binding.layoutPasswordParent);
                        break;
                    default:
                        // Do nothing for default
                }
                showTextError(binding.txtError, error.getMessage());
                break;
            default:
                // Do nothing for default
        }

    }

    private void loginAccount() {
        // The user name is lowercased before sending and the password is sent as typed. Both
        // checkbox flags go along with the request.
        AuthUserCase.getInstance().login(
                binding.userNameLogin.getText().toString().toLowerCase(),
                binding.passwordLogin.getText().toString(),
                isAgreeTerms,
                isSavePassword,
                this::loginSuccess);
    }

    private void loginAsGuest() {
        AuthUserCase.getInstance().loginAsGuest(isAgreeTerms, this::loginSuccess);
    }

    private void loginGoogle() {
        AuthUserCase.getInstance().loginGoogle(isAgreeTerms, this::loginSuccess);
    }

    private void loginFacebook() {
        AuthUserCase.getInstance().loginFacebook(isAgreeTerms, this::loginSuccess);
    }

    /**
     * This receives every status update of a login request, whichever login method started it.
     * LOADING shows the spinner, and both SUCCESS and ERROR hide it before acting.
     */
    private void loginSuccess(Resource<String> resource) {
        switch (resource.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case SUCCESS:
                hideLoading();
                ToastExt.showToastTop(resource.getData());
                // On success the toast shows the returned data string, then the whole navigation
                // activity is closed.
                AppNavigator.finishNavigationActivity();
                break;
            case ERROR:
                hideLoading();
                showError(resource.getErrorResource());
                break;
            default:
                // Do nothing for default
        }
    }

    @Override
    protected void rotatePortrait() {
        if (binding == null) {
            return;
        }

        if (binding == null) {
            AppNavigator.finishNavigationActivity();
            return;
        }
        if (binding.viewBackground != null) {
            binding.viewBackground.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bgr_layout_parent));
        }
        // Cloning the current constraints means only the card's percent width and height change.
        // Portrait uses 0.85 by 0.65 of the parent.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayoutLogin);
        constraintSet.constrainPercentWidth(binding.subParentLayoutLogin.getId(), 0.85f);
        constraintSet.constrainPercentHeight(binding.subParentLayoutLogin.getId(), 0.65f);
        constraintSet.applyTo(binding.parentLayoutLogin);
        // Coming from landscape animates the MotionLayout to start. If it is already portrait, it
        // jumps there with no animation.
        if (!isOrientationPortrait) {
            isOrientationPortrait = true;
            binding.subParentLayoutLogin.transitionToStart();
        } else {
            binding.subParentLayoutLogin.jumpToState(R.id.start);
        }
    }

    @Override
    protected void rotateLandscape() {
        if (binding == null) {
            return;
        }

        if (binding == null) {
            AppNavigator.finishNavigationActivity();
            return;
        }
        if (binding.viewBackground != null) {
            binding.viewBackground.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bgr_gray_login));
        }
        // Landscape makes the card 0.8 by 0.8 of the parent and switches the background to the
        // gray drawable.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayoutLogin);
        constraintSet.constrainPercentWidth(binding.subParentLayoutLogin.getId(), 0.8f);
        constraintSet.constrainPercentHeight(binding.subParentLayoutLogin.getId(), 0.8f);
        constraintSet.applyTo(binding.parentLayoutLogin);
        // Coming from portrait animates the MotionLayout to end. If it is already landscape, it
        // jumps there with no animation.
        if (isOrientationPortrait) {
            isOrientationPortrait = false;
            binding.subParentLayoutLogin.transitionToEnd();
        } else {
            binding.subParentLayoutLogin.jumpToState(R.id.end);
        }
    }
}
