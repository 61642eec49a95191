/*
 * Holds the widgets of the delete-account screen: a close icon, cancel and confirm buttons that
 * are TextViews, a logo, and the containers DeleteAccountFragment repositions on rotation. Every
 * field is null until bindViews sets it.
 */
package vlive.sdk.game.feature.gui.ui.profile.detele;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

/**
 * View holder for the delete-account layout. Each field is bound from its id in bindViews, so the
 * layout's widget types must match these fields.
 */
public class DeleteAccountBindingExt extends BindingView {

    public ImageView btnClose;
    /**
     * Cancel and close both pop the back stack in the fragment; btnDelete only opens a
     * confirmation dialog.
     */
    public TextView btnCancel;
    public TextView btnDelete;

    public ConstraintLayout parentLayout;
    public ScrollView subParentLayout;
    public LinearLayout headerLayout;

    public ImageView logo;

    /**
     * The fragment passes R.layout.fragment_delete_account as the layout id.
     */
    public DeleteAccountBindingExt(Integer resLayout) {
        super(resLayout);
    }

    @Override
    protected void bindViews() {
        btnClose = bind(R.id.btn_close_delete_account);
        btnCancel = bind(R.id.cancel_delete_account);
        btnDelete = bind(R.id.confirm_delete_account);

        parentLayout = bind(R.id.parent_layout_delete_account);
        subParentLayout = bind(R.id.sub_parent_layout_delete_account);
        headerLayout = bind(R.id.header_delete_account);
        logo = bind(R.id.logo_delete_account);
    }
}
