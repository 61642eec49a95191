/*
 * Holds the dashboard layout's views, filled by id in bindViews and null until then.
 * rycMenuDashBoard gets the menu list, containerDashboard gets the child fragment area, and
 * layoutParentDashBoard gets the MotionLayout panel. The fields are public so the fragment can
 * reach them through its binding.
 */
package vlive.sdk.game.feature.gui.ui.dashbroad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class DashBroadFragmentBindingExt extends BindingView {

    public ConstraintLayout rootDashBoard;
    public MotionLayout layoutParentDashBoard;
    public RecyclerView rycMenuDashBoard;
    public FrameLayout containerDashboard;
    public RelativeLayout closeDashboard;
    public ImageView imageBtnClose;
    public View backgroundDashboard;

    public DashBroadFragmentBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        rootDashBoard = bind(R.id.root_dash_board);
        layoutParentDashBoard = bind(R.id.layout_parent_dash_board);
        rycMenuDashBoard = bind(R.id.menu_dash_board);
        containerDashboard = bind(R.id.container_dashboard);
        closeDashboard = bind(R.id.close_dashboard);
        imageBtnClose = bind(R.id.image_button_close);
        backgroundDashboard = bind(R.id.background_dashboard);
    }
}
