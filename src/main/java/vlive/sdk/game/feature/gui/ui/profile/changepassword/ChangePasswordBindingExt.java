package vlive.sdk.game.feature.gui.ui.profile.changepassword;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

/**
 * View holder for the change-password layout. bindViews casts each looked-up view to its field's
 * type, so the widget types in the layout must match these casts or binding fails with a
 * ClassCastException.
 */
public class ChangePasswordBindingExt extends BindingView {

    public ImageView btnClose;

    /**
     * Each show icon is paired with the password field of the same position in
     * ChangePasswordFragment.initView.
     */
    public ImageView showOldPassword;
    public ImageView showNewPassword;
    public ImageView showReNewPassword;
    public EditText changePasswordOld;
    public EditText changePasswordNew;
    public EditText reChangePasswordNew;
    public TextView textErrorChangePassword;
    public TextView btnChangePassword;

    public ConstraintLayout parentChangePassword;
    public LinearLayout headerChangePassword;
    public ScrollView subParentChangePassword;
    public ImageView logo;

    public ChangePasswordBindingExt(Integer resLayout) {
        super(resLayout);
    }

    @Override
    protected void bindViews() {
        btnClose = (ImageView) bind(R.id.btn_close_change_password);

        showOldPassword = (ImageView) bind(R.id.show_change_password_old);
        showNewPassword = (ImageView) bind(R.id.show_change_password_new);
        showReNewPassword = (ImageView) bind(R.id.show_re_change_password_new);

        changePasswordOld = (EditText) bind(R.id.change_password_old);
        changePasswordNew = (EditText) bind(R.id.change_password_new);
        reChangePasswordNew = (EditText) bind(R.id.re_change_password_new);
        // The fragment re-constrains subParentChangePassword against headerChangePassword inside
        // this layout on rotation, so both must stay direct children of parentChangePassword.
        parentChangePassword = (ConstraintLayout) bind(R.id.parent_change_password);
        headerChangePassword = (LinearLayout) bind(R.id.header_change_password);
        subParentChangePassword = (ScrollView) bind(R.id.sub_parent_change_password);
        textErrorChangePassword = (TextView) bind(R.id.text_error_change_password);
        btnChangePassword = (TextView) bind(R.id.btn_change_password);
        logo = (ImageView) bind(R.id.logo_change_password);
    }
}
