/*
 * Holds the views of the update-birthday screen as public fields for its fragment. The layout id
 * comes in through the constructor, and bindViews fills each field by resource id through the base
 * class's bind.
 */
package vlive.sdk.game.feature.gui.ui.profile.birthday;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdateBirthDayBindingExt extends BindingView {
    public ImageView btnClose,logo;
    /**
     * The birthday field is a TextView and not an EditText: the fragment sets its text and opens a
     * date dialog when it is clicked.
     */
    public TextView textError,btnUpdate,editBirthday;
    public ConstraintLayout parentLayout;
    public ScrollView subParentLayout;
    public LinearLayout headerLayout;

    public UpdateBirthDayBindingExt(Integer contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    protected void bindViews() {
        btnClose = bind(R.id.btn_close_update_birthday);
        textError = bind(R.id.text_error_update_birthday);
        btnUpdate = bind(R.id.but_update_birthday);
        editBirthday = bind(R.id.edt_update_birthday);
        parentLayout = bind(R.id.parent_layout_update_birthday);
        subParentLayout = bind(R.id.sub_parent_layout_update_birthday);
        headerLayout = bind(R.id.header_update_birthday);
        logo = bind(R.id.logo_bird_day);

    }
}
