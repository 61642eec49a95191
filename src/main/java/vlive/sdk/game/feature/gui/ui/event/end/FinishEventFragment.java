/*
 * Shows the end screen of the reward event. The button and background images come from the event
 * model's URLs when present, and bundled drawables are used otherwise. getEvent looks up the model
 * again on each call, and each rotation picks the background again along with the MotionLayout
 * state. The finish button closes the navigation activity.
 */
package vlive.sdk.game.feature.gui.ui.event.end;

import android.text.TextUtils;

import vlive.sdk.game.R;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.model.RewardProfileEvent;
import vlive.sdk.game.utils.UtilsExt;

public class FinishEventFragment extends BaseFragment<FinishEventFragmentBindingExt> {

    @Override
    protected FinishEventFragmentBindingExt createBinding() {
        return new FinishEventFragmentBindingExt(R.layout.fragment_finish_event);
    }

    @Override
    protected void initView() {
        RewardProfileEvent rewardProfileEventModel = getEvent();

        if (binding == null) {
            return;
        }

        // A missing model, or a null or empty URL, falls back to ic_btn_finish, because
        // TextUtils.isEmpty treats null as empty.
        String btnFinishBackgroundURL =
                rewardProfileEventModel != null ? rewardProfileEventModel.btnFinishUrl : null;

        if (TextUtils.isEmpty(btnFinishBackgroundURL)) {
            binding.btnFinish.setImageResource(R.drawable.ic_btn_finish);
        } else {
            UtilsExt.setImageUrlWithFade(binding.btnFinish, btnFinishBackgroundURL);
        }
    }

    @Override
    protected void initAction() {
        binding.btnFinish.setOnClickListener(view -> {
            AppNavigator.finishNavigationActivity();
        });
    }

    @Override
    protected void rotatePortrait() {
        if (binding == null) {
            return;
        }
        binding.layoutParent.transitionToStart();
        bindBackgroundByOrientation(true);
    }

    @Override
    protected void rotateLandscape() {
        if (binding == null) {
            return;
        }
        binding.layoutParent.transitionToEnd();
        bindBackgroundByOrientation(false);
    }

    /**
     * Example: in landscape with an empty finishHorizontalUrl, the background becomes
     * bgr_finish_horizontal. With no model, the "" default gives the same fallback.
     */
    private void bindBackgroundByOrientation(boolean isPortrait) {
        RewardProfileEvent rewardProfileEventModel = getEvent();

        if (binding == null) {
            return;
        }

        String finishEventBackgroundURL = "";

        if (rewardProfileEventModel != null) {
            if (isPortrait) {
                finishEventBackgroundURL =
                        rewardProfileEventModel.finishVerticalUrl;
            } else {
                finishEventBackgroundURL =
                        rewardProfileEventModel.finishHorizontalUrl;
            }
        }

        if (TextUtils.isEmpty(finishEventBackgroundURL)) {
            binding.background.setImageResource(
                    isPortrait ? R.drawable.bgr_finish_vertical : R.drawable.bgr_finish_horizontal
            );
        } else {
            UtilsExt.setImageUrlWithFade(binding.background, finishEventBackgroundURL);
        }
    }

    /**
     * The model isn't cached here, so each call sees whatever getAppInfo returns at that moment.
     */
    private RewardProfileEvent getEvent() {
        return AppInfoFactory.getInstance().getAppInfo().getRewardProfileEventModel();
    }
}
