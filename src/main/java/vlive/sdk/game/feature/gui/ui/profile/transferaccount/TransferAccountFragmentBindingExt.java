/*
 * Holds typed references to the transfer-account layout's views. bindViews looks each one up by
 * its resource id through the inherited bind. TransferAccountFragment reads these public fields to
 * attach listeners, read input and change constraints on rotation.
 */
package vlive.sdk.game.feature.gui.ui.profile.transferaccount;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class TransferAccountFragmentBindingExt extends BindingView {

    /**
     * transfer is the submit control; checkBoxPolicy is an image whose drawable is swapped to show
     * whether the terms are agreed.
     */
    public ImageView btnCloseTransfer;
    public TextView transfer;
    public TextView textPolicy;
    public ImageView checkBoxPolicy;
    public EditText userNameTransfer;
    public EditText passwordTransfer;
    public EditText rePasswordTransfer;
    public ImageView buttonShowPassword;
    public ImageView buttonShowReEnterPassword;
    public TextView txtError;
    public ImageView logo;
    /**
     * headerLayout is the anchor for the content's top edge. parentLayout is the ConstraintLayout
     * whose constraints are cloned and reapplied on rotation. subParentLayout is the ScrollView
     * that is resized and re-anchored.
     */
    public LinearLayout headerLayout;
    public ConstraintLayout parentLayout;
    public ScrollView subParentLayout;

    public TransferAccountFragmentBindingExt(int resId) {
        super(resId);
    }

    @Override
    protected void bindViews() {
        // Each field's declared type must match the view class of its id in the layout, because
        // bind's result is assigned straight into it.
        btnCloseTransfer = bind(R.id.btn_close_transfer);
        textPolicy = bind(R.id.text_policy_transfer);
        txtError = bind(R.id.text_error_transfer);
        checkBoxPolicy = bind(R.id.check_box_policy_transfer);
        userNameTransfer = bind(R.id.user_name_transfer);
        passwordTransfer = bind(R.id.password_transfer);
        rePasswordTransfer = bind(R.id.re_password_transfer);
        transfer = bind(R.id.transfer);
        buttonShowPassword = bind(R.id.show_password_transfer);
        buttonShowReEnterPassword = bind(R.id.show_re_enter_password_transfer);
        logo = bind(R.id.logo_transfer_account);
        headerLayout = bind(R.id.header_transfer_account);
        parentLayout = bind(R.id.parent_layout_transfer_account);
        subParentLayout = bind(R.id.sub_parent_layout_transfer_account);
    }
}
