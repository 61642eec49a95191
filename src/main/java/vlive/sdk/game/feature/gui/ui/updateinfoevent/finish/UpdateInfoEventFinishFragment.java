/*
 * Finish screen of the update-info event: createBinding picks the layout, initView sets the
 * message and initAction wires the two buttons. Back pops one level to the event screen, while
 * close ends the whole navigation activity.
 */
package vlive.sdk.game.feature.gui.ui.updateinfoevent.finish;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.router.AppNavigator;

/**
 * Shown after an update-info event gift was received. It is pushed over UpdateInfoEventFragment,
 * so back returns there; close ends the navigation activity.
 */
public class UpdateInfoEventFinishFragment extends BaseFragment<UpdateInfoEventFinishBindingExt> {
    @Override
    protected UpdateInfoEventFinishBindingExt createBinding() {
        return new UpdateInfoEventFinishBindingExt(R.layout.fragment_update_info_event_finish);
    }

    @Override
    protected void initView() {
        // The message comes from a string resource and is set in code, not in the layout.
        binding.textFinish.setText(getString(R.string.text_event_update_info_finish));
    }

    @Override
    protected void initAction() {
        // Pops only this screen, so UpdateInfoEventFragment beneath it shows again.
        binding.btnBack.setOnClickListener(v -> AppNavigator.popBackStack());
        // Leaves the whole flow, not only this screen.
        binding.btnClose.setOnClickListener(v -> AppNavigator.finishNavigationActivity());
    }
}
