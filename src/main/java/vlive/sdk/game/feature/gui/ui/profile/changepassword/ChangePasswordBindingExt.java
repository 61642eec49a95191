/*
 * Holds the widgets of the change-password screen for ChangePasswordFragment to use. There are
 * three password inputs, each paired with a show/hide icon, plus an error label, a submit button,
 * a close icon and a logo. It also holds the container views that the fragment rearranges on
 * rotation. Every field is set only in bindViews and is null before that runs.
 */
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
 * View holder for the change-password layout. bindViews assigns each looked-up view to a field of
 * its type, so the widget types in the layout must match these fields or binding fails with a
 * ClassCastException.
 */
public class ChangePasswordBindingExt extends BindingView {

    /**
     * Close icon; the fragment pops the back stack when it is clicked.
     */
    public ImageView btnClose;

    /**
     * The three eye icons pair by position with the three EditText fields below: old, new and
     * repeated new password.
     */
    public ImageView showOldPassword;
    public ImageView showNewPassword;
    public ImageView showReNewPassword;
    public EditText changePasswordOld;
    public EditText changePasswordNew;
    public EditText reChangePasswordNew;
    /**
     * Inline error label, used only for errors whose display type is TextError.
     */
    public TextView textErrorChangePassword;
    /**
     * A TextView that acts as the submit button.
     */
    public TextView btnChangePassword;

    /**
     * The fragment clones and reapplies this root's constraints on rotation, and moves the scroll
     * container relative to the header.
     */
    public ConstraintLayout parentChangePassword;
    public LinearLayout headerChangePassword;
    public ScrollView subParentChangePassword;
    public ImageView logo;

    /**
     * The layout id goes to BindingView; the fragment passes R.layout.fragment_change_password.
     */
    public ChangePasswordBindingExt(Integer resLayout) {
        super(resLayout);
    }

    @Override
    protected void bindViews() {
        btnClose = bind(R.id.btn_close_change_password);

        showOldPassword = bind(R.id.show_change_password_old);
        showNewPassword = bind(R.id.show_change_password_new);
        showReNewPassword = bind(R.id.show_re_change_password_new);

        changePasswordOld = bind(R.id.change_password_old);
        changePasswordNew = bind(R.id.change_password_new);
        reChangePasswordNew = bind(R.id.re_change_password_new);
        parentChangePassword = bind(R.id.parent_change_password);
        headerChangePassword = bind(R.id.header_change_password);
        subParentChangePassword = bind(R.id.sub_parent_change_password);
        textErrorChangePassword = bind(R.id.text_error_change_password);
        btnChangePassword = bind(R.id.btn_change_password);
        logo = bind(R.id.logo_change_password);
    }
}
