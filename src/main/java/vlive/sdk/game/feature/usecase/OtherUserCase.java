/*
 * Handles the character data the game reports, level and VIP tracking, the store update notice and
 * a developer switch unlocked by a tap sequence on the login screen. levelUpUser and mappingUser
 * merge the new values with the last stored AccountServerInfo, store them through
 * setInfoAccountServer and send them through HubRepository.mapUser, so fields the game leaves out
 * keep their previous values. The switch state lives in stepDeveloper, which the click methods
 * move forward one step at a time; clickLogin checks the final step and always resets it.
 */
package vlive.sdk.game.feature.usecase;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.IValidationHandle;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.constant.EventTracking;
import vlive.sdk.game.constant.PrefConstant;
import vlive.sdk.game.domain.repository.hub.HubRepository;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.model.AccountServerInfo;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;
import vlive.sdk.game.utils.UtilsExt;

/**
 * Character data from the game, the update notice and the hidden developer switch.
 * The game's openId / unionId are the server name / server id (the order of setInfoAccountServer
 * and HubRepository.mapUser).
 */
public class OtherUserCase implements IValidationHandle {
    private static final String TAG = "OtherUserCase";
    /**
     * Lazy singleton with no locking, so getInstance is meant to run on one thread.
     */
    private static OtherUserCase instance;

    /**
     * Developer switch: text save password, icon password, checkbox save password, checkbox policy,
     * then login with the developer account name. Any other tap starts over.
     */
    private static final int STEP_DEVELOPER_LOGIN = 4;
    /**
     * Counts the correct taps so far; 4 means the four click steps were done in order.
     */
    private int stepDeveloper = 0;

    private OtherUserCase() {
    }

    public static OtherUserCase getInstance() {
        if (instance == null) {
            instance = new OtherUserCase();
        }
        return instance;
    }

    /**
     * A functionName containing "vip" reports a VIP level, anything else the character level.
     */
    public void levelUpUser(String userName, String accountId, String level, String openId, String unionId, String functionName) {
        AccountServerInfo info = TrackingEventUserCase.getInstance().getAccountServerInfo();
        // For functionName "updateVipLevel", level "5" becomes the VIP level and the stored
        // character level is kept; for "levelUp", "5" becomes the character level and the stored
        // VIP level is kept.
        boolean isVip = functionName != null && functionName.toLowerCase(Locale.US).contains("vip");
        // The game's userName is used only while no character name has been stored.
        String charName = TextUtils.isEmpty(info.getCharacterName()) ? userName : info.getCharacterName();
        String charLevel = isVip ? info.getCharacterLevel() : level;
        String vipLevel = isVip ? level : info.getVipLevel();

        TrackingEventUserCase.getInstance().setInfoAccountServer(charName, accountId, charLevel, openId, unionId, vipLevel);
        // The hub mapping takes no VIP level, so a VIP change sends the unchanged character level.
        HubRepository.getInstance().mapUser(charName, accountId, charLevel, openId, unionId);
        trackingLevel(isVip, level);
    }

    /**
     * userName (the game's account name) is not sent; level and VIP stay as last reported.
     */
    public void mappingUser(String userName, String charName, String accountId, String openId, String unionId) {
        LogExt.logI(TAG, "mappingUser " + userName);
        AccountServerInfo info = TrackingEventUserCase.getInstance().getAccountServerInfo();
        TrackingEventUserCase.getInstance().setInfoAccountServer(charName, accountId, info.getCharacterLevel(), openId, unionId, info.getVipLevel());
        HubRepository.getInstance().mapUser(charName, accountId, info.getCharacterLevel(), openId, unionId);
    }

    /**
     * Every level-up sends the achievement event; levels listed in the config (achievedLevels /
     * achievedVips) also send the achieved-at event.
     */
    private void trackingLevel(boolean isVip, String level) {
        trackingEvent(isVip ? EventTracking.EVENT_VIP_ACHIEVEMENT : EventTracking.EVENT_LEVEL_ACHIEVEMENT, level);

        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        if (appInfo == null) return;
        List<Integer> achieved = isVip ? appInfo.achievedVips : appInfo.achievedLevels;
        // Non-numeric levels give null and so never match the list; with achievedLevels [10, 20],
        // level "10" sends both events, while "11" sends only the achievement.
        Integer levelNumber = parseInt(level);
        if (achieved != null && levelNumber != null && achieved.contains(levelNumber)) {
            trackingEvent(isVip ? EventTracking.EVENT_VIP_ACHIEVED_AT : EventTracking.EVENT_LEVEL_ACHIEVED_AT, level);
        }
    }

    /**
     * Each event goes to two trackers, as a Bundle and as JSON, both carrying the level text
     * unchanged.
     */
    private void trackingEvent(String event, String level) {
        Bundle bundle = new Bundle();
        bundle.putString("level", level);
        TrackingFactory.getInstance().trackingEvent(event, bundle);

        JsonObject params = new JsonObject();
        params.addProperty("level", level);
        TrackingFactory.getInstance().trackingVLive(event, params);
    }

    private Integer parseInt(String value) {
        // Catching Exception also covers a null value, whose trim throws, so null input gives
        // null.
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return null;
        }
    }

    // region Developer switch (LoginFragment)
    public void clickSavePassword() {
        nextStepDeveloper(0);
    }

    public void clickIconPassword() {
        nextStepDeveloper(1);
    }

    public void clickCheckBoxSavePassword() {
        nextStepDeveloper(2);
    }

    public void clickCheckBoxPolicy() {
        nextStepDeveloper(3);
    }

    /**
     * Compared with the raw field text; the name is decoded from Constant.DEVELOPER.
     */
    public void clickLogin(String userName) {
        // Both conditions must hold at once: four steps in order, then a login whose raw user name
        // text equals the decoded name.
        boolean isUnlock = stepDeveloper == STEP_DEVELOPER_LOGIN
                && UtilsExt.getStringConvert(Constant.DEVELOPER).equals(userName);
        // Reset on every login tap, so a failed attempt restarts the sequence from the first step.
        stepDeveloper = 0;
        if (!isUnlock) return;

        // Each unlock flips the flag, so repeating the sequence turns developer mode off again;
        // the value is saved so it survives a restart.
        Constant.isDeveloper = !Constant.isDeveloper;
        SharedPreferencesSdk.getInstance().saveData(PrefConstant.PREF_IS_DEVELOPER, Constant.isDeveloper);
        LogExt.logI(TAG, "developer: " + Constant.isDeveloper);
    }

    private void nextStepDeveloper(int step) {
        // The right tap moves on; a wrong tap resets to 0, except a tap on the first step, which
        // counts at once as step one. From 2, tapping the save-password text gives 1, not 0.
        if (stepDeveloper == step) {
            stepDeveloper++;
        } else {
            stepDeveloper = step == 0 ? 1 : 0;
        }
    }
    // end_region

    /**
     * Shows text_update_game when the store version is newer than the installed one.
     */
    public void checkForUpdate() {
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        // No config or no store version means no notice.
        if (appInfo == null || TextUtils.isEmpty(appInfo.versionStore)) return;

        String currentVersion = ActivityRetriever.getInstance().getVersionName();
        if (compareVersion(appInfo.versionStore, currentVersion) > 0) {
            ToastExt.showToastBottom(validationHandle.getString(R.string.text_update_game));
        }
    }

    /**
     * Dotted versions, part by part as numbers: "1.10.0" > "1.9", "1.2" == "1.2.0".
     */
    int compareVersion(String version1, String version2) {
        String[] parts1 = version1.trim().split("\\.");
        // A null installed version counts as all zeros, so any store version above 0 is reported
        // as newer.
        String[] parts2 = version2 == null ? new String[0] : version2.trim().split("\\.");
        // Shorter versions are padded with zeros: "1.2" and "1.2.0" compare as 1,2,0 against 1,2,0
        // and give 0.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            long part1 = i < parts1.length ? leadingNumber(parts1[i]) : 0;
            long part2 = i < parts2.length ? leadingNumber(parts2[i]) : 0;
            if (part1 != part2) {
                return Long.compare(part1, part2);
            }
        }
        return 0;
    }

    // "3-beta" gives 3, no digits gives 0.
    private long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) end++;
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
