/*
 * Holds the views of the update-address screen as public fields so the fragment can read and wire
 * them directly. The layout id comes in through the constructor, and bindViews fills each field
 * through the base class's bind using ids that belong to this screen.
 */
package vlive.sdk.game.feature.gui.ui.profile.address;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdateAddressBindingExt extends BindingView {
    public ImageView btnClose, logo;
    public TextView btnUpdate;
    public TextView textError;
    public EditText editAddress;
    public ConstraintLayout parentLayout;
    public ScrollView subParentLayout;
    public LinearLayout headerLayout;

    public UpdateAddressBindingExt(Integer contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    protected void bindViews() {
        // These fields are assigned only here, so they stay null until bindViews has run.
        btnClose = bind(R.id.btn_close_update_address);
        textError = bind(R.id.text_error_update_address);
        btnUpdate = bind(R.id.btn_update_address);
        editAddress = bind(R.id.edit_update_address);
        parentLayout = bind(R.id.parent_layout_update_address);
        subParentLayout = bind(R.id.sub_parent_layout_update_address);
        headerLayout = bind(R.id.header_update_address);
        logo = bind(R.id.logo_update_address);



    }
}
