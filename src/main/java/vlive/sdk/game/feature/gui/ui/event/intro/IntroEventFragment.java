/*
 * Shows the intro screen of the reward event and leads the user to profile verification. Images
 * come from the event model's URLs when present, with bundled drawables as fallback. Each rotation
 * picks the background again along with the MotionLayout start or end state. Tapping verify sends
 * an "af_147_verify" event to two trackers, then navigates.
 */
package vlive.sdk.game.feature.gui.ui.event.intro;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.UpdateInfoEventUserCase;
import vlive.sdk.game.model.RewardProfileEvent;
import vlive.sdk.game.utils.UtilsExt;

public class IntroEventFragment extends BaseFragment<IntroEventFragmentBindingExt> {

    @Override
    protected IntroEventFragmentBindingExt createBinding() {
        return new IntroEventFragmentBindingExt(R.layout.fragment_intro_event);
    }

    @Override
    protected void initView() {
        RewardProfileEvent rewardProfileEventModel = getEvent();

        if (binding == null) {
            return;
        }

        // A missing model, or a null or empty btnIntroUrl, falls back to the bundled ic_btn_intro.
        String btnVerifyBackgroundURL =
                rewardProfileEventModel != null ? rewardProfileEventModel.btnIntroUrl : null;

        if (TextUtils.isEmpty(btnVerifyBackgroundURL)) {
            binding.btnVerify.setImageResource(R.drawable.ic_btn_intro);
        } else {
            UtilsExt.setImageUrlWithFade(binding.btnVerify, btnVerifyBackgroundURL);
        }
    }

    @Override
    protected void initAction() {
        binding.btnVerify.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // String.valueOf on a null Long gives the text "null", so user_id is always put in
            // both payloads.
            Long userId = TokenManager.getInstance().getUserId();
            // The type is "phone" when isLocalVi is true and "email" otherwise.
            String type = UpdateInfoEventUserCase.getInstance().isLocalVi() ? "phone" : "email";
            String local = UpdateInfoEventUserCase.getInstance().getLocalByGeoIp();
            // This is an empty list when there is no event model, so both payloads still carry a
            // versions entry.
            ArrayList<String> versions = getEnabledVersions();

            bundle.putString("user_id", String.valueOf(userId));
            bundle.putString("type", type);
            bundle.putString("local", local);
            bundle.putStringArrayList("versions", versions);
            TrackingFactory.getInstance().trackingEvent("af_147_verify", bundle);

            // The same four values are sent again as JSON for trackingVLive. Gson turns versions
            // into a JSON array, so a two-string list becomes a two-element array.
            JsonObject dataParameters = new JsonObject();
            dataParameters.addProperty("user_id", String.valueOf(userId));
            dataParameters.addProperty("type", type);
            dataParameters.addProperty("local", local);
            dataParameters.add("versions", new Gson().toJsonTree(versions));
            TrackingFactory.getInstance().trackingVLive("af_147_verify", dataParameters);

            // Navigation runs only after both tracking calls.
            AppNavigator.openVerifyEventProfile();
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
     * Portrait reads introVerticalUrl and landscape reads introHorizontalUrl. An empty or null
     * value, or no model, gives bgr_intro_vertical or bgr_intro_horizontal.
     */
    private void bindBackgroundByOrientation(boolean isPortrait) {
        RewardProfileEvent rewardProfileEventModel = getEvent();

        if (binding == null) {
            return;
        }

        String introEventBackgroundURL = "";

        if (rewardProfileEventModel != null) {
            if (isPortrait) {
                introEventBackgroundURL =
                        rewardProfileEventModel.introVerticalUrl;
            } else {
                introEventBackgroundURL =
                        rewardProfileEventModel.introHorizontalUrl;
            }
        }

        if (TextUtils.isEmpty(introEventBackgroundURL)) {
            binding.background.setImageResource(
                    isPortrait ? R.drawable.bgr_intro_vertical : R.drawable.bgr_intro_horizontal
            );
        } else {
            UtilsExt.setImageUrlWithFade(binding.background, introEventBackgroundURL);
        }
    }

    private RewardProfileEvent getEvent() {
        return AppInfoFactory.getInstance().getAppInfo().getRewardProfileEventModel();
    }

    /**
     * Returns a new empty list instead of null, so the click handler can put it in the Bundle and
     * JsonObject as is.
     */
    private ArrayList<String> getEnabledVersions() {
        RewardProfileEvent model = getEvent();
        if (model == null) {
            return new ArrayList<>();
        }
        return model.getEnabledVersionStrings();
    }
}
