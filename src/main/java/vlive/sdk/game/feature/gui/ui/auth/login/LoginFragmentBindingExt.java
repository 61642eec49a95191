/*
 * Holds the login screen's views in public fields for LoginFragment: BindingView is built with the
 * layout id, and bindViews looks each view up by id and stores it. The views fall into groups:
 * header and close, the two credential inputs with their error line, the save-password and
 * forgot-password row, the three quick-login buttons in both orientations, and the policy and
 * register row. Reading any field before bindViews has run gives null.
 */
package vlive.sdk.game.feature.gui.ui.auth.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

/**
 * Holds the views of the login screen. Every field stays null until bindViews runs.
 */
public class LoginFragmentBindingExt extends BindingView {
    /**
     * Root of the screen; the percent sizes of subParentLayoutLogin are taken against it.
     */
    public ConstraintLayout parentLayoutLogin;
    /**
     * Its scene must hold the constraint sets R.id.start (portrait) and R.id.end (landscape), and
     * it must be a direct child of parentLayoutLogin for the percent sizes.
     */
    public MotionLayout subParentLayoutLogin;
    /**
     * May be missing from the layout; LoginFragment checks it for null.
     */
    public View viewBackground;
    /**
     * Header views: logo, close button, language picker and the txtDev label.
     */
    public ImageView logo;
    public ImageView btnClose;
    public Spinner spinnerLanguage;
    public TextView txtDev;

    /**
     * Each input has a separate parent row, so the row, not the EditText itself, carries the
     * frame.
     */
    public View layoutUserNameParent;
    public EditText userNameLogin;
    public View layoutPasswordParent;
    public EditText passwordLogin;
    /**
     * iconPassword is one of the taps of the developer switch in OtherUserCase.
     */
    public ImageView iconPassword;
    public TextView txtError;

    /**
     * Both check boxes are ImageViews, so their checked state is drawn by swapping images, not
     * kept by the view; tapping them also moves the developer switch.
     */
    public ImageView checkBoxSavePassword;
    public TextView textSavePassword;
    public TextView textForgotPassword;
    /**
     * login receives the final tap of the developer switch, which compares the user name field.
     */
    public TextView login;

    public View btnLoginFacebook;
    public ImageView btnLoginFacebookIcon;
    public View btnLoginGoogle;
    public ImageView btnLoginGoogleIcon;
    public View btnLoginPlayNow;
    public ImageView btnLoginPlayNowIcon;

    public ImageView checkBoxPolicy;
    public TextView textPolicy;
    public TextView textRegister;

    /**
     * The layout id is handed to BindingView; the views are found only when bindViews runs.
     */
    public LoginFragmentBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        parentLayoutLogin = bind(R.id.parent_layout_login);
        subParentLayoutLogin = bind(R.id.sub_parent_layout_login);
        viewBackground = bind(R.id.background_parent);
        logo = bind(R.id.logo_login);
        btnClose = bind(R.id.btn_close_login);
        spinnerLanguage = bind(R.id.spinner_language);
        txtDev = bind(R.id.txt_dev);

        layoutUserNameParent = bind(R.id.layout_user_name_login_parent);
        userNameLogin = bind(R.id.user_name_login);
        layoutPasswordParent = bind(R.id.layout_password_login_parent);
        passwordLogin = bind(R.id.password_login);
        iconPassword = bind(R.id.icon_password);
        txtError = bind(R.id.text_error_login);

        checkBoxSavePassword = bind(R.id.check_box_save_password_login);
        textSavePassword = bind(R.id.text_save_password);
        textForgotPassword = bind(R.id.text_forgot_password);
        login = bind(R.id.login);

        // The background views are the wide buttons of the landscape state; the icons are what
        // the portrait state shows. Both log in.
        btnLoginFacebook = bind(R.id.bgr_login_facebook);
        btnLoginFacebookIcon = bind(R.id.ic_facebook);
        btnLoginGoogle = bind(R.id.bgr_login_google);
        btnLoginGoogleIcon = bind(R.id.ic_google);
        btnLoginPlayNow = bind(R.id.bgr_login_play_now);
        btnLoginPlayNowIcon = bind(R.id.ic_play_now);

        // Policy check box, policy text and the link to registration.
        checkBoxPolicy = bind(R.id.check_box_policy_login);
        textPolicy = bind(R.id.text_policy_login);
        textRegister = bind(R.id.text_register_login);
    }
}
