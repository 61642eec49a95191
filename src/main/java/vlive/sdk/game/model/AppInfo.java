/*
 * Plain data class holding the app section of the SDK config, read through public fields and a few
 * getters. hasConfigNull checks only the five values every request needs. Any other value that is
 * absent keeps its Java default: null for objects, lists and arrays, and false for booleans.
 */
package vlive.sdk.game.model;

import android.text.TextUtils;

import java.util.List;

/**
 * The app's part of the SDK config document (v1/remote-config/sdk-config). Field names are the
 * JSON keys.
 */
public class AppInfo {
    public String packageId;
    public String appId;
    public String platformOS;
    public String scope;
    public String clientId;
    public String clientSecret;
    public String googleWebClientId;
    public String siteKey;
    public String tikTokAppId;
    public String accessTokenTikTok;
    public String afDevKey;
    public String version;
    public String versionStore;
    public String[] languageList;
    /**
     * isShowLicense, getShowMultilingual and isShowFloatingButton return these flags unchanged;
     * each is false unless it is set.
     */
    public boolean license;
    public String appCode;
    public boolean showFloating;
    public boolean multilingual;
    public RewardProfileEvent rewardProfileEvent;
    public EventCountDown eventCountDown;
    public List<Integer> achievedLevels;
    public List<Integer> achievedVips;
    public List<Long> hiddenFloatingVersion;
    public String appleClientId;
    public String locale;

    public RewardProfileEvent getRewardProfileEventModel() {
        return rewardProfileEvent;
    }

    public EventCountDown getEventCountDown() {
        return eventCountDown;
    }

    public boolean isShowLicense() {
        return license;
    }

    public boolean getShowMultilingual() {
        return multilingual;
    }

    public boolean isShowFloatingButton() {
        return showFloating;
    }

    /**
     * True when a value every request needs is missing.
     */
    public boolean hasConfigNull() {
        // Example: a null or empty clientSecret makes the result true even when the other four are
        // set. appId, afDevKey and the remaining fields are never checked.
        return TextUtils.isEmpty(platformOS) || TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)
                || TextUtils.isEmpty(scope) || TextUtils.isEmpty(packageId);
    }
}
