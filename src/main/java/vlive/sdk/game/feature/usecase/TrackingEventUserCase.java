/*
 * Records a game client's journey from launch, patching and extraction, through login,
 * registration, server and character selection, to entering gameplay, and reports each step to two
 * channels on TrackingFactory: trackingEvent with an Android Bundle and trackingVLive with an
 * optional Gson JsonObject. One shared instance keeps the current server and character in a static
 * AccountServerInfo. Server and character methods write that info before building payloads, and
 * later events such as gameplay entry, map load and character errors read it back. Start methods
 * stamp a millisecond time that the matching success method turns into a duration in seconds, so
 * each start must come before its success for the value to be meaningful.
 */
package vlive.sdk.game.feature.usecase;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.error.ValidationHandle;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.infrastructure.AppsflyerAdapter;
import vlive.sdk.game.model.AccountServerInfo;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LocaleHelper;
import vlive.sdk.game.utils.SharedPreferencesSdk;
import vlive.sdk.game.utils.UtilsExt;

public class TrackingEventUserCase {
    private static final String TAG = "TrackingEventUserCase";
    /**
     * Created on the first getInstance call and then reused, so the timing fields below persist
     * across every caller for the life of the process.
     */
    private static TrackingEventUserCase instance;
    /**
     * Static and shared by every event method, so its values are whatever the most recent select,
     * create or setInfoAccountServer call stored; clearAccountServerInfo swaps in a fresh object
     * rather than emptying this one.
     */
    private static AccountServerInfo accountServerInfo = new AccountServerInfo();

    /**
     * Epoch milliseconds set by trackingLoginStart and read by trackingLoginSuccess; stays 0 until
     * a login start happens.
     */
    private long timeLoginTracking = 0;
    /**
     * Epoch milliseconds set by trackingRegisterStart for trackingRegisterSuccess; 0 until then.
     */
    private long timeRegisterTracking = 0;
    /**
     * Epoch milliseconds set by trackingCharacterCreationStart for
     * trackingCharacterCreationComplete; 0 until then.
     */
    private long timeCreateChar = 0;

    /**
     * Returns the live shared object, not a copy, so changes made through it show up in later
     * events; a reference kept across clearAccountServerInfo still points at the old object.
     */
    public AccountServerInfo getAccountServerInfo() {
        return accountServerInfo;
    }

    public void clearAccountServerInfo() {
        accountServerInfo = new AccountServerInfo();
    }

    private TrackingEventUserCase() {

    }

    /**
     * Lazily builds the single instance on first use and hands back the same one on every later
     * call.
     */
    public static TrackingEventUserCase getInstance() {
        if (instance == null) {
            instance = new TrackingEventUserCase();
        }
        return instance;
    }

    /**
     * Routes a caller-named event to the JsonObject channel. A null action makes the String switch
     * throw NullPointerException before any event is sent.
     */
    public void trackingEvenVLiveUser(String action, JsonObject additional) {
        switch (action) {
            // For gameplay entry the caller's additional object is ignored and the payload is
            // rebuilt from the stored server and character info instead.
            case "af_enter_gameplay":
                trackingGameEnter();
                break;
            default:
                TrackingFactory.getInstance().trackingVLive(action, additional);
                break;
        }

    }

    /**
     * Sends only the JsonObject event, with server and character fields taken from the shared
     * info, so a server and character should be selected or set first or these fields reflect
     * stale or empty values.
     */
    private void trackingGameEnter() {
        JsonObject additional = new JsonObject();
        additional.addProperty("server_id", accountServerInfo.getServerId());
        additional.addProperty("server_name", accountServerInfo.getServerName());
        additional.addProperty("character_id", accountServerInfo.getCharacterId());
        additional.addProperty("character_name", accountServerInfo.getCharacterName());
        TrackingFactory.getInstance().trackingVLive("af_enter_gameplay", additional);
    }

    /**
     * Stamps the start time before sending so the later completion event measures from this
     * moment; server_id comes from the last server selection.
     */
    public void trackingCharacterCreationStart() {
        timeCreateChar = System.currentTimeMillis();
        JsonObject additional = new JsonObject();
        additional.addProperty("server_id", accountServerInfo.getServerId());
        TrackingFactory.getInstance().trackingVLive("af_char_create_start", additional);

        // The account id is a long from TokenManager and is turned into a string so every Bundle
        // payload carries account_id as text.
        long accountId = TokenManager.getInstance().getUserId();
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        // The session identifier from ActivityRetriever goes out under the key launch_season in
        // every Bundle event here.
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("account_id", String.valueOf(accountId));
        bundle.putString("server_id", accountServerInfo.getServerId());
        TrackingFactory.getInstance().trackingEvent("af_char_create_start", bundle);
    }

    /**
     * Saves the new character id and name first, so both payloads built below and any later
     * gameplay, map or error event carry this character.
     */
    public void trackingCharacterCreationComplete(String idChar, String nameChar) {
        accountServerInfo.setCharacterId(idChar);
        accountServerInfo.setCharacterName(nameChar);
        JsonObject additional = new JsonObject();
        additional.addProperty("server_id", accountServerInfo.getServerId());
        additional.addProperty("server_name", accountServerInfo.getServerName());
        additional.addProperty("character_id", accountServerInfo.getCharacterId());
        additional.addProperty("character_name", accountServerInfo.getCharacterName());
        TrackingFactory.getInstance().trackingVLive("af_char_create_success", additional);

        long accountId = TokenManager.getInstance().getUserId();
        // Both values are epoch milliseconds, so the difference is divided down to whole seconds.
        // For example, a start at 1,000 and completion at 4,500 gives 3. If no creation start was
        // recorded, timeCreateChar is still 0 and the result is the current epoch time in seconds.
        long total = (System.currentTimeMillis() - timeCreateChar) / 1000;
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("account_id", String.valueOf(accountId));
        bundle.putString("server_id", accountServerInfo.getServerId());
        bundle.putString("char_id", accountServerInfo.getCharacterId());
        bundle.putString("char_name", accountServerInfo.getCharacterName());
        bundle.putLong("duration_sec", total);
        TrackingFactory.getInstance().trackingEvent("af_char_create_success", bundle);
    }

    /**
     * Sends the Bundle event with the caller's attempt name and error code but without server_id,
     * then the JsonObject event with no payload at all.
     */
    public void trackingCharacterCreateError(String attemptName, String errorCode) {
        long accountId = TokenManager.getInstance().getUserId();
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("account_id", String.valueOf(accountId));
        // char_id is whatever is stored, which for a failed creation is the previously selected or
        // created character, or empty if none.
        bundle.putString("char_id", accountServerInfo.getCharacterId());
        bundle.putString("error_code", errorCode);
        bundle.putString("attempt_name", attemptName);
        TrackingFactory.getInstance().trackingEvent("af_char_create_error", bundle);
        TrackingFactory.getInstance().trackingVLive("af_char_create_error");
    }

    /**
     * Stores id, name and level before sending; the level goes into the Bundle as char_level but
     * is not part of the JsonObject payload.
     */
    public void trackingCharacterSelected(String idChar, String nameChar, String level) {
        accountServerInfo.setCharacterId(idChar);
        accountServerInfo.setCharacterName(nameChar);
        accountServerInfo.setCharacterLevel(level);
        JsonObject additional = new JsonObject();
        additional.addProperty("server_id", accountServerInfo.getServerId());
        additional.addProperty("server_name", accountServerInfo.getServerName());
        additional.addProperty("character_id", accountServerInfo.getCharacterId());
        additional.addProperty("character_name", accountServerInfo.getCharacterName());
        TrackingFactory.getInstance().trackingVLive("af_char_select", additional);

        long accountId = TokenManager.getInstance().getUserId();
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("account_id", String.valueOf(accountId));
        bundle.putString("server_id", accountServerInfo.getServerId());
        bundle.putString("char_id", accountServerInfo.getCharacterId());
        bundle.putString("char_level", accountServerInfo.getCharacterLevel());
        TrackingFactory.getInstance().trackingEvent("af_char_select", bundle);
    }

    /**
     * Note the parameter order is name then id, the reverse of the two setters below.
     */
    public void trackingServerSelected(String serverName, String serverId) {
        // Storing the server here is what gives server_id to the later character creation,
        // selection and gameplay events.
        accountServerInfo.setServerId(serverId);
        accountServerInfo.setServerName(serverName);
        JsonObject additional = new JsonObject();
        additional.addProperty("server_id", accountServerInfo.getServerId());
        additional.addProperty("server_name", accountServerInfo.getServerName());
        TrackingFactory.getInstance().trackingVLive("af_server_select", additional);

        long accountId = TokenManager.getInstance().getUserId();
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("account_id", String.valueOf(accountId));
        bundle.putString("server_id", accountServerInfo.getServerId());
        TrackingFactory.getInstance().trackingEvent("af_server_select", bundle);
    }

    /**
     * Reports a loaded map with the caller's timing and frame rate, tied to the stored character
     * but not to the server.
     */
    public void trackingMapLoad(String mapId, int timeMapLoading, int fpsAtStart) {
        long accountId = TokenManager.getInstance().getUserId();
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("account_id", String.valueOf(accountId));
        bundle.putString("char_id", accountServerInfo.getCharacterId());
        bundle.putString("map_id", mapId);
        // Stored with putInt, whereas the other duration_sec values in this class are written with
        // putLong, so a reader must use the matching getter type.
        bundle.putInt("duration_sec", timeMapLoading);
        bundle.putInt("fps_at_start", fpsAtStart);
        TrackingFactory.getInstance().trackingEvent("af_map_load_success", bundle);
    }

    /**
     * Fills all six fields of the shared info at once without sending any event, for when server
     * and character are known without going through the select flows; each value overwrites what
     * earlier calls stored.
     */
    public void setInfoAccountServer(String nameChar,
                                     String idChar,
                                     String level,
                                     String serverName,
                                     String serverId,
                                     String vipLevel) {
        accountServerInfo.setCharacterId(idChar);
        accountServerInfo.setCharacterName(nameChar);
        accountServerInfo.setCharacterLevel(level);
        accountServerInfo.setServerId(serverId);
        accountServerInfo.setServerName(serverName);
        accountServerInfo.setVipLevel(vipLevel);
    }

    public void trackingRequireUpdate() {
        // getVersionStore yields an empty string rather than null when the store version is
        // unknown, which the check below turns into no event.
        String targetVersion = getVersionStore();
        String currentVersion = ActivityRetriever.getInstance().getVersionName();
        // Fires only for a known store version newer than the current one, as checkForUpdate
        // compares them. A store value of "1.2.0" against a current "1.1.9" fires. "1.2.0"
        // against "1.2.0" or "1.3.0" does not.
        if (!TextUtils.isEmpty(targetVersion) && OtherUserCase.getInstance().compareVersion(targetVersion, currentVersion) > 0) {
            Bundle bundle = new Bundle();
            String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
            String launchSeason = ActivityRetriever.getInstance().getUuidSession();
            bundle.putString("install_id", installId);
            bundle.putString("launch_season", launchSeason);
            bundle.putString("current_ver", currentVersion);
            bundle.putString("target_ver", targetVersion);
            TrackingFactory.getInstance().trackingEvent("af_require_update", bundle);
        }
    }

    /**
     * Reports a patch starting with its version and size in megabytes on the Bundle channel; the
     * JsonObject event carries no payload.
     */
    public void trackingPatchStart(String version, double patchSize) {
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("patch_version", version);
        bundle.putDouble("patch_size_mb", patchSize);
        TrackingFactory.getInstance().trackingEvent("af_patch_start", bundle);
        TrackingFactory.getInstance().trackingVLive("af_patch_start");
    }

    /**
     * Adds the stored IPv4 address and the current connection type to the patch result; the int
     * duration is widened to long by putLong.
     */
    public void trackingPatchSuccess(int durationSec, String cdnNode, double patchSize) {
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        String ip = SharedPreferencesSdk.getInstance().getIpV4();
        String networkType = UtilsExt.getConnectionType();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("ip", ip);
        bundle.putString("network_type", networkType);
        bundle.putLong("duration_sec", durationSec);
        bundle.putString("cdn_ip_node", cdnNode);
        bundle.putDouble("patch_size_mb", patchSize);
        TrackingFactory.getInstance().trackingEvent("af_patch_success", bundle);
        TrackingFactory.getInstance().trackingVLive("af_patch_success");
    }

    /**
     * Error counterpart of the patch success event, carrying the node, error code and failed URL
     * from the caller plus the stored IPv4 address, but no connection type.
     */
    public void trackingPatchError(String cdnNode, String errorCode, String failUrl) {
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        String ip = SharedPreferencesSdk.getInstance().getIpV4();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("ip", ip);
        bundle.putString("cdn_ip_node", cdnNode);
        bundle.putString("error_code", errorCode);
        bundle.putString("failed_url", failUrl);
        TrackingFactory.getInstance().trackingEvent("af_patch_error", bundle);
        TrackingFactory.getInstance().trackingVLive("af_patch_error");
    }

    /**
     * Reports the file count and total size in megabytes for an extraction about to begin.
     */
    public void trackingExtractStart(int countFile, double totalSizeMb) {
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putInt("total_files", countFile);
        bundle.putDouble("total_size_mb", totalSizeMb);
        TrackingFactory.getInstance().trackingEvent("af_extract_started", bundle);
        TrackingFactory.getInstance().trackingVLive("af_extract_started");
    }

    /**
     * The caller's status goes out under result_code, and its int duration is written as a long.
     */
    public void trackingExtractFinished(int durationSec, String status) {
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("result_code", status);
        bundle.putLong("duration_sec", durationSec);
        TrackingFactory.getInstance().trackingEvent("af_extract_finished", bundle);
        TrackingFactory.getInstance().trackingVLive("af_extract_finished");
    }

    /**
     * Captures the device model from Build.MODEL and the current connection type when the login
     * screen is shown.
     */
    public void trackingLoginView() {
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        String deviceModel = Build.MODEL;
        String networkType = UtilsExt.getConnectionType();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("network_type", networkType);
        bundle.putString("device_model", deviceModel);
        TrackingFactory.getInstance().trackingEvent("af_login_view", bundle);
        TrackingFactory.getInstance().trackingVLive("af_login_view");
    }

    public void trackingLoginStart(String method) {
        Bundle bundle = new Bundle();
        // Resets the login timer on every call, so retrying login restarts the measured duration.
        timeLoginTracking = System.currentTimeMillis();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("method", method);

        JsonObject additional = new JsonObject();
        additional.addProperty("method", method);
        // Unlike most methods here the JsonObject event is sent before the Bundle event, and both
        // carry the login method.
        TrackingFactory.getInstance().trackingVLive("af_login_start", additional);
        TrackingFactory.getInstance().trackingEvent("af_login_start", bundle);
    }

    /**
     * An empty JsonObject is sent rather than using the no-payload overload; the Bundle holds only
     * the install id and session id.
     */
    public void trackingLoginClose() {
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);

        JsonObject additional = new JsonObject();
        TrackingFactory.getInstance().trackingVLive("af_login_close", additional);
        TrackingFactory.getInstance().trackingEvent("af_login_close", bundle);
    }

    /**
     * Same shape as the close event: identifiers in the Bundle and an empty JsonObject.
     */
    public void trackingLoginForgotPassword() {
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);

        JsonObject additional = new JsonObject();
        TrackingFactory.getInstance().trackingVLive("af_login_forgotpassword", additional);
        TrackingFactory.getInstance().trackingEvent("af_login_forgotpassword", bundle);
    }

    public void trackingLoginSuccess(String method) {
        // Seconds since the last trackingLoginStart. If there was none, timeLoginTracking is 0, so
        // the value is the whole current epoch time in seconds. A repeated start resets the base,
        // so only the latest attempt is timed.
        long total = (System.currentTimeMillis() - timeLoginTracking) / 1000;
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        long userId = TokenManager.getInstance().getUserId();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("method", method);
        bundle.putString("account_id", String.valueOf(userId));
        bundle.putLong("duration_sec", total);
        TrackingFactory.getInstance().trackingEvent("af_login_success", bundle);

        // The user id and name are read from TokenManager again for the JsonObject payload, where
        // the id goes out as user_id rather than account_id.
        long id = TokenManager.getInstance().getUserId();
        String userName = TokenManager.getInstance().getUserName();
        // The push token comes from stored preferences and defaults to an empty string when none
        // has been saved.
        String fcmToken = SharedPreferencesSdk.getInstance().getString("PREF_PUSH_ID", "");
        JsonObject additional = new JsonObject();
        additional.addProperty("login_method", method);
        additional.addProperty("user_id", String.valueOf(id));
        additional.addProperty("account_name", userName);
        additional.addProperty("fcm_registration_token", fcmToken);
        TrackingFactory.getInstance().trackingVLive("af_login_success", additional);
    }

    /**
     * The same three values go to both channels under different keys: error_message in the Bundle,
     * error_msg in the JsonObject.
     */
    public void trackingLoginError(String method, String errorCode, String errorMessage) {
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        Bundle bundle = new Bundle();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("method", method);
        bundle.putString("error_code", errorCode);
        bundle.putString("error_message", errorMessage);
        TrackingFactory.getInstance().trackingEvent("af_login_error", bundle);

        JsonObject additional = new JsonObject();
        additional.addProperty("login_method", method);
        additional.addProperty("error_msg", errorMessage);
        additional.addProperty("error_code", errorCode);
        TrackingFactory.getInstance().trackingVLive("af_login_error", additional);
    }

    /**
     * Stamps the registration timer and always reports the method as the fixed value vtvlive_id.
     */
    public void trackingRegisterStart() {
        timeRegisterTracking = System.currentTimeMillis();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        Bundle bundle = new Bundle();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("method", "vtvlive_id");
        TrackingFactory.getInstance().trackingEvent("af_register_start", bundle);
        TrackingFactory.getInstance().trackingVLive("af_register_start");
    }

    public void trackingRegisterSuccess(String dataUser) {
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        // Same rule as login: seconds since trackingRegisterStart, or the full epoch time if that
        // was never called.
        long total = (System.currentTimeMillis() - timeRegisterTracking) / 1000;
        Bundle bundle = new Bundle();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        // Unlike the login events, the account id here is the caller's dataUser string rather than
        // the id from TokenManager.
        bundle.putString("account_id", dataUser);
        bundle.putLong("duration_sec", total);
        TrackingFactory.getInstance().trackingEvent("af_register_success", bundle);
        TrackingFactory.getInstance().trackingVLive("af_register_success");
    }

    /**
     * Returns "" when there is no app info or its store version is empty, never null.
     * trackingRequireUpdate relies on this to compare safely.
     */
    private String getVersionStore() {
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        if (appInfo != null && !TextUtils.isEmpty(appInfo.versionStore)) {
            return appInfo.versionStore;
        }
        return "";
    }

    /**
     * Gathers device, OS, network, client, SDK version and locale details once per launch into a
     * single Bundle; the JsonObject event has no payload.
     */
    public void trackingAppLaunch() {
        Bundle bundle = new Bundle();
        String installId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String launchSeason = ActivityRetriever.getInstance().getUuidSession();
        String deviceModel = Build.MODEL;
        // os_version is the numeric API level, for example "33", not a release name.
        String osVersion = String.valueOf(Build.VERSION.SDK_INT);
        String networkType = UtilsExt.getConnectionType();
        String clientVersion = ActivityRetriever.getInstance().getVersionName();
        String sdkVersion = ValidationHandle.getInstance().getString(R.string.sdk_version);
        String language = LocaleHelper.getInstance().getLocalTag();
        bundle.putString("install_id", installId);
        bundle.putString("launch_season", launchSeason);
        bundle.putString("device_model", deviceModel);
        bundle.putString("os_type", "Android");
        bundle.putString("os_version", osVersion);
        bundle.putString("network_type", networkType);
        bundle.putString("client_version", clientVersion);
        bundle.putString("itap_sdk_version", sdkVersion);
        bundle.putString("language", language);
        TrackingFactory.getInstance().trackingEvent("af_app_launch", bundle);
        TrackingFactory.getInstance().trackingVLive("af_app_launch");
    }

    /**
     * Compares the version saved in preferences with the app info version to spot an upgrade, then
     * runs the store-version check and the update check.
     */
    public void trackingVersionApp() {
        String prevVersion = SharedPreferencesSdk.getInstance().getString("PREF_LAST_VERSION", "");
        // Without app info, handled as in getVersionStore, or without a version in it, the current
        // version is unknown and no upgrade is reported.
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        String currentVersion = appInfo != null ? appInfo.version : null;
        // On a first run nothing is stored yet, so the else branch only records the current
        // version and no upgrade is reported; for example a stored "1.0.0" and an app info "1.1.0"
        // saves "1.1.0" and reports one upgrade, and the next launch with "1.1.0" reports nothing.
        if (!TextUtils.isEmpty(prevVersion)) {
            if (!TextUtils.isEmpty(currentVersion) && !currentVersion.equals(prevVersion)) {
                SharedPreferencesSdk.getInstance().saveData("PREF_LAST_VERSION", currentVersion);
                TrackingFactory.getInstance().trackingEvent("af_upgrade_version_success", new Bundle());
                TrackingFactory.getInstance().trackingVLive("af_upgrade_version_success");
            }
        } else {
            SharedPreferencesSdk.getInstance().saveData("PREF_LAST_VERSION", currentVersion);
        }
        // Runs whether or not an upgrade was seen, so a pending store update is reported on every
        // call.
        trackingRequireUpdate();
        // Any exception from the update check or the SDK version lookup is printed and swallowed,
        // so this method never throws from here; if checkForUpdate throws, the version line is not
        // printed.
        try {
            OtherUserCase.getInstance().checkForUpdate();
            String vliveSdkVersion = ValidationHandle.getInstance().getString(R.string.sdk_version);
            System.out.println("VLive Sdk Version: " + vliveSdkVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
