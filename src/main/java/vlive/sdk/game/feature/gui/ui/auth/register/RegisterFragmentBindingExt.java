/*
 * Holds typed references to the register layout's views for RegisterFragment. The layout id goes
 * to BindingView, and bindViews fills the public fields from view ids; the fragment then reads
 * these fields for listeners, error styling and rotation constraints.
 */
package vlive.sdk.game.feature.gui.ui.auth.register;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class RegisterFragmentBindingExt extends BindingView {

    /**
     * The fragment clones and reapplies a ConstraintSet on this layout when rotating, so
     * headerRegister and subParentRegister must be its direct children for those constraints to
     * take effect.
     */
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
    /**
     * Error backgrounds go on these wrapper layouts, while text watchers and the show-password
     * toggles go on the EditTexts inside them.
     */
    public LinearLayout userNameRegisterParent;
    public LinearLayout passwordRegisterParent;
    public LinearLayout rePasswordRegisterParent;
    /**
     * A TextView that serves as the submit button; its click starts registration.
     */
    public TextView register;
    public ImageView logo;

    public RegisterFragmentBindingExt(Integer layoutId) {
        super(layoutId);
    }

    /**
     * Each field's type must match the view's type in the layout, or it throws ClassCastException. Some
     * field names differ from their ids, e.g. textPolicy is text_policy_register.
     */
    @Override
    protected void bindViews() {
        parentRegister = bind(R.id.parent_register);
        headerRegister = bind(R.id.header_register);
        subParentRegister = bind(R.id.sub_parent_register);
        btnCloseRegister = bind(R.id.btn_close_register);
        textPolicy = bind(R.id.text_policy_register);
        txtError = bind(R.id.text_error_register);
        checkBoxPolicy = bind(R.id.check_box_policy_register);
        userNameRegister = bind(R.id.user_name_register);
        passwordRegister = bind(R.id.password_register);
        rePasswordRegister = bind(R.id.re_password_register);
        register = bind(R.id.register);
        buttonShowPassword = bind(R.id.show_password_register);
        buttonShowReEnterPassword = bind(R.id.show_re_enter_password_register);
        userNameRegisterParent = bind(R.id.layout_user_name_register_parent);
        passwordRegisterParent = bind(R.id.layout_password_register_parent);
        rePasswordRegisterParent = bind(R.id.layout_re_password_register_parent);
        logo = bind(R.id.logo_register);
    }
}
