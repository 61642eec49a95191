/*
 * Shows a dashboard panel with a menu list and an area for child fragments, and closes the
 * navigation activity on a tap outside the panel or on the close button. initView rounds the
 * panel, fills the menu and shows the child for the position stored in DashBoardUserCase.
 * initAction then makes menu clicks store the new position and swap the child.
 */
package vlive.sdk.game.feature.gui.ui.dashbroad;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.fragment.app.Fragment;

import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.gui.ui.apdater.MenuDashBoardAdapter;
import vlive.sdk.game.feature.gui.ui.notification.NotificationFragment;
import vlive.sdk.game.feature.gui.ui.profile.UserProfileFragment;
import vlive.sdk.game.feature.usecase.DashBoardUserCase;
import vlive.sdk.game.model.DashBoard;

public class DashBroadFragment extends BaseFragment<DashBroadFragmentBindingExt> {

    /**
     * Created in initMenu and used in initAction, so initView must run before initAction.
     */
    private MenuDashBoardAdapter adapterDashBoard;

    @Override
    protected DashBroadFragmentBindingExt createBinding() {
        return new DashBroadFragmentBindingExt(R.layout.fragment_dash_broad);
    }

    @Override
    protected void initView() {
        initRadiusContainer();
        initMenu();
        replaceFragment(getFragmentClassByPosition(DashBoardUserCase.getInstance().getSelectedPosition()));
    }

    @Override
    protected void initAction() {
        // The position is stored before the swap so the choice stays in DashBoardUserCase; picking
        // the entry already shown does nothing in replaceFragment.
        adapterDashBoard.setOnClickMenu(dashBoard -> {
            DashBoardUserCase.getInstance().setSelectedPosition(dashBoard.getPositionId());
            replaceFragment(getFragmentClassByPosition(dashBoard.getPositionId()));
        });

        binding.rootDashBoard.setOnClickListener(view -> AppNavigator.finishNavigationActivity());

        // An empty listener makes the panel clickable, so taps inside it are consumed there and
        // don't fall through to the views whose listeners close the activity.
        binding.layoutParentDashBoard.setOnClickListener(view -> {});

        binding.backgroundDashboard.setOnClickListener(view -> AppNavigator.finishNavigationActivity());

        binding.closeDashboard.setOnClickListener(view -> AppNavigator.finishNavigationActivity());
    }

    /**
     * Position 1 gives NotificationFragment; every other value, for example 0 or 2, gives
     * UserProfileFragment.
     */
    private Class<? extends Fragment> getFragmentClassByPosition(int positionId) {
        return positionId == 1 ? NotificationFragment.class : UserProfileFragment.class;
    }

    private void initMenu() {
        List<DashBoard> listDashBoard = DashBoardUserCase.getInstance().getListDashBoard();
        adapterDashBoard = new MenuDashBoardAdapter();
        adapterDashBoard.setList(listDashBoard);
        binding.rycMenuDashBoard.setAdapter(adapterDashBoard);
    }


    private void initRadiusContainer() {
        binding.layoutParentDashBoard.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The size is read when the outline is requested, so the rounding follows later
                // resizes; the 10f radius is in pixels.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 10f);
            }
        });
        // Without this, the outline would only shape the shadow and children would still draw over
        // the corners.
        binding.layoutParentDashBoard.setClipToOutline(true);
    }

    private void replaceFragment(Class<? extends Fragment> fragmentClass) {
        // Each child is tagged with its class name. For example, with NotificationFragment shown,
        // tapping position 1 again finds that tag and returns, while another position replaces it.
        if (fragmentIsShowing(fragmentClass)) {
            return;
        }
        getChildFragmentManager().
                beginTransaction()
                .replace(binding.containerDashboard.getId(), fragmentClass, null, fragmentClass.getName())
                .commit();
    }

    private boolean fragmentIsShowing(Class<? extends Fragment> fragmentClass) {
        return getChildFragmentManager().findFragmentByTag(fragmentClass.getName()) != null;
    }

    @Override
    protected void rotatePortrait() {
        if (binding == null) return;

        binding.imageBtnClose.setImageResource(R.drawable.ic_close_dash_board_portrai);
        binding.closeDashboard.setBackground(getDrawable(R.drawable.bgr_radius_close_dashboard_portait));
        // Portrait uses the MotionLayout start state and landscape the end state, each with its
        // own close icon and background.
        binding.layoutParentDashBoard.transitionToStart();
    }

    @Override
    protected void rotateLandscape() {
        if (binding == null) return;

        binding.imageBtnClose.setImageResource(R.drawable.ic_close_dash_board_landscape);
        binding.closeDashboard.setBackground(getDrawable(R.drawable.bgr_radius_close_dashboard_landscape));
        binding.layoutParentDashBoard.transitionToEnd();
    }

}
