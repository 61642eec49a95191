package vlive.sdk.game.feature.gui.ui.auth.register;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

/**
 * Holds the views of the register layout. Every field is null until bindViews has run.
 */
public class RegisterFragmentBindingExt extends BindingView {

    public ConstraintLayout parentRegister;
    public LinearLayout headerRegister;
    public ScrollView subParentRegister;
    public ImageView btnCloseRegister;
    public TextView textPolicy;
    public TextView txtError;
    public ImageView checkBoxPolicy;
    public EditText userNameRegister;
    public EditText passwordRegister;
    public EditText rePasswordRegister;
    public ImageView buttonShowReEnterPassword;
    public ImageView buttonShowPassword;
    public LinearLayout userNameRegisterParent;
    public LinearLayout passwordRegisterParent;
    public LinearLayout rePasswordRegisterParent;
    public TextView register;
    public ImageView logo;

    public RegisterFragmentBindingExt(Integer layoutId) {
        super(layoutId);
    }

    /**
     * Each cast must match the view's type in the layout, or it throws ClassCastException. Some
     * field names differ from their ids, e.g. textPolicy is text_policy_register.
     */
    @Override
    protected void bindViews() {
        parentRegister = (ConstraintLayout) bind(R.id.parent_register);
        headerRegister = (LinearLayout) bind(R.id.header_register);
        subParentRegister = (ScrollView) bind(R.id.sub_parent_register);
        btnCloseRegister = (ImageView) bind(R.id.btn_close_register);
        textPolicy = (TextView) bind(R.id.text_policy_register);
        txtError = (TextView) bind(R.id.text_error_register);
        checkBoxPolicy = (ImageView) bind(R.id.check_box_policy_register);
        userNameRegister = (EditText) bind(R.id.user_name_register);
        passwordRegister = (EditText) bind(R.id.password_register);
        rePasswordRegister = (EditText) bind(R.id.re_password_register);
        register = (TextView) bind(R.id.register);
        buttonShowPassword = (ImageView) bind(R.id.show_password_register);
        buttonShowReEnterPassword = (ImageView) bind(R.id.show_re_enter_password_register);
        userNameRegisterParent = (LinearLayout) bind(R.id.layout_user_name_register_parent);
        passwordRegisterParent = (LinearLayout) bind(R.id.layout_password_register_parent);
        rePasswordRegisterParent = (LinearLayout) bind(R.id.layout_re_password_register_parent);
        logo = (ImageView) bind(R.id.logo_register);
    }
}
