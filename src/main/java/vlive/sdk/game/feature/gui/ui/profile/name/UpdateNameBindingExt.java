/*
 * Holds typed references to the name-update screen's views, so UpdateNameFragment can attach
 * listeners and re-lay out the form without looking views up itself. bindViews fills each public
 * field from its resource id, and the constructor hands the layout id to BindingView.
 */
package vlive.sdk.game.feature.gui.ui.profile.name;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdateNameBindingExt extends BindingView {
    @Override
    protected void bindViews() {
        btnClose = bind(R.id.btn_close_update_name);
        textError = bind(R.id.text_error_update_name);
        // The update control is a plain TextView that the fragment gives a click listener, not a
        // Button.
        btnUpdate = bind(R.id.btn_update_name);
        editName = bind(R.id.edit_update_name);
        parentLayout = bind(R.id.parent_layout_update_name);
        subParentLayout = bind(R.id.sub_parent_layout_update_name);
        headerLayout = bind(R.id.header_update_name);
        logo = bind(R.id.logo_update_name);
    }

    public UpdateNameBindingExt(Integer layout) {
        super(layout);
    }

    public ImageView btnClose;
    public TextView textError;
    public TextView btnUpdate;
    public EditText editName;
    public ConstraintLayout parentLayout;
    public ScrollView subParentLayout;
    public LinearLayout headerLayout;
    public ImageView logo;

}
