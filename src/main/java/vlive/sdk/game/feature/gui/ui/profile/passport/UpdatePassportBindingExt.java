/*
 * Holds typed references to the passport-update screen's views, so UpdatePassportFragment can
 * attach listeners and re-constrain the form on rotation. bindViews assigns each public field from
 * its resource id, and the constructor passes the layout id to BindingView.
 */
package vlive.sdk.game.feature.gui.ui.profile.passport;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdatePassportBindingExt extends BindingView {
    @Override
    protected void bindViews() {
        btnClose = bind(R.id.btn_close_update_passport);
        textError = bind(R.id.text_error_update_passport);
        btnUpdate = bind(R.id.btn_update_passport);
        // editPassport is the screen's only input. The fragment reads its text on update and
        // watches it to hide textError.
        editPassport = bind(R.id.edit_update_passport);
        parentLayout = bind(R.id.parent_layout_update_passport);
        subParentLayout = bind(R.id.sub_parent_layout_update_passport);
        headerLayout = bind(R.id.header_update_passport);
        logo = bind(R.id.logo_update_passport);
    }

    public UpdatePassportBindingExt(Integer layout) {
        super(layout);
    }

    public ImageView btnClose;
    public TextView textError;
    public TextView btnUpdate;
    public EditText editPassport;
    public ConstraintLayout parentLayout;
    public ScrollView subParentLayout;
    public LinearLayout headerLayout;
    public ImageView logo;
}
