/*
 * Holds the views of the name-and-birthday update form, bound by resource ID in bindViews.
 * UpdateInfoLicenseFragment reads the inputs and toggles the error label. It also reshapes the
 * constraints of the parent, scroll container and header on rotation.
 */
package vlive.sdk.game.feature.gui.ui.license;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdateInfoLicenseBindingExt extends BindingView {
    public ConstraintLayout parentLayout;
    public ScrollView subParentLayout;
    public LinearLayout headerLayout;
    public ImageView logo, btnClose;
    /**
     * The birthday field is a TextView, not an EditText: its value is set from a date dialog
     * opened on click rather than typed.
     */
    public TextView textError, btnUpdate, editBirthday;
    public EditText editName;

    public UpdateInfoLicenseBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        btnClose = bind(R.id.btn_close_update_info_license);
        textError = bind(R.id.text_error_update_info_license);
        btnUpdate = bind(R.id.btn_update_info_license);
        editName = bind(R.id.edit_update_info_license);
        editBirthday = bind(R.id.edt_update_info_license_birthday);
        parentLayout = bind(R.id.parent_layout_update_info_license);
        subParentLayout = bind(R.id.sub_parent_layout_update_info_license);
        headerLayout = bind(R.id.header_update_info_license);
        logo = bind(R.id.logo_update_info_license);
    }
}
