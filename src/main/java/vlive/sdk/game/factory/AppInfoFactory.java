/*
 * Loads the SDK's AppInfo config each time init is called and records whether it came from the
 * network or from preferences. init asks ConfigRepository for the config, ignores loading updates,
 * and parses a successful response with the shared Gson. A parsed response is written field by
 * field into SharedPreferencesSdk before it becomes the current AppInfo. When the call fails or
 * does not parse, loadCache rebuilds a JsonObject from the stored prefs and parses that instead.
 * The key tables tie JSON field names to pref keys for both directions, so a new field needs one
 * row.
 */
package vlive.sdk.game.factory;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.constant.PrefConstant;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.repository.config.ConfigRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;

/**
 * Loads the SDK config: from the config API, which is then stored, or else from the stored copy.
 */
public class AppInfoFactory {
    private static final String TAG = "AppInfoFactory";
    public static final String SOURCE_API = "api";
    public static final String SOURCE_CACHE = "cache";

    // Config key -> pref key. Strings are stored as they are, the rest as JSON text.
    private static final String[][] URL_KEYS = {
            {"authenApiBaseUrl", PrefConstant.PREF_CONFIG_SDK_AUTHEN_API_BASE_URL},
            {"hubApiBaseUrl", PrefConstant.PREF_CONFIG_SDK_HUB_API_BASE_URL},
            {"paymentApiBaseUrl", PrefConstant.PREF_CONFIG_SDK_PAYMENT_API_BASE_URL},
            {"translateApiBaseUrl", PrefConstant.PREF_CONFIG_SDK_TRANSLATE_API_BASE_URL},
    };
    /**
     * Fields read back by loadCache as strings; URL_KEYS rows are saved but never read back here,
     * so the base URLs are not part of a cached AppInfo.
     */
    private static final String[][] STRING_KEYS = {
            {"packageId", PrefConstant.PREF_CONFIG_SDK_APP_INFO_PACKAGE_ID},
            {"appId", PrefConstant.PREF_CONFIG_SDK_APP_INFO_APP_ID},
            {"platformOS", PrefConstant.PREF_CONFIG_SDK_APP_INFO_PLATFORM_OS},
            {"scope", PrefConstant.PREF_CONFIG_SDK_APP_INFO_SCOPE},
            {"clientId", PrefConstant.PREF_CONFIG_SDK_APP_INFO_CLIENT_ID},
            {"clientSecret", PrefConstant.PREF_CONFIG_SDK_APP_INFO_CLIENT_SECRET},
            {"googleWebClientId", PrefConstant.PREF_CONFIG_SDK_APP_INFO_GOOGLE_WEB_CLIENT_ID},
            {"siteKey", PrefConstant.PREF_CONFIG_SDK_APP_INFO_SITE_KEY},
            {"tikTokAppId", PrefConstant.PREF_CONFIG_SDK_APP_INFO_TIKTOK_APP_ID},
            {"accessTokenTikTok", PrefConstant.PREF_CONFIG_SDK_APP_INFO_ACCESS_TOKEN_TIKTOK},
            {"afDevKey", PrefConstant.PREF_CONFIG_SDK_APP_INFO_AF_DEV_KEY},
            {"version", PrefConstant.PREF_CONFIG_SDK_APP_INFO_VERSION},
            {"versionStore", PrefConstant.PREF_CONFIG_SDK_APP_INFO_VERSION_STORE},
            {"appCode", PrefConstant.PREF_CONFIG_SDK_APP_INFO_APP_CODE},
            {"appleClientId", PrefConstant.PREF_CONFIG_SDK_APP_INFO_APPLE_CLIENT_ID},
            {"locale", PrefConstant.PREF_CONFIG_SDK_APP_INFO_LOCALE},
    };
    /**
     * Non-string fields, saved as their JSON text and parsed back with JsonParser in loadCache;
     * for example an array [1,2] is stored as the text [1,2].
     */
    private static final String[][] JSON_KEYS = {
            {"license", PrefConstant.PREF_CONFIG_SDK_APP_INFO_LICENSE},
            {"showFloating", PrefConstant.PREF_CONFIG_SDK_APP_INFO_SHOW_FLOATING},
            {"multilingual", PrefConstant.PREF_CONFIG_SDK_APP_INFO_MULTILINGUAL},
            {"languageList", PrefConstant.PREF_CONFIG_SDK_APP_INFO_LANGUAGE_LIST},
            {"rewardProfileEvent", PrefConstant.PREF_CONFIG_SDK_APP_INFO_REWARD_PROFILE_EVENT},
            {"eventCountDown", PrefConstant.PREF_CONFIG_SDK_APP_INFO_EVENT_COUNT_DOWN},
            {"achievedLevels", PrefConstant.PREF_CONFIG_SDK_APP_INFO_ACHIEVED_LEVELS},
            {"achievedVips", PrefConstant.PREF_CONFIG_SDK_APP_INFO_ACHIEVED_VIPS},
            {"hiddenFloatingVersion", PrefConstant.PREF_CONFIG_SDK_APP_INFO_HIDDEN_FLOATING_VERSION},
    };

    private static AppInfoFactory instance;
    /**
     * Replaced on every init answer; null until the first one, and after a run that found neither
     * an API nor a cached config.
     */
    private AppInfo appInfo;
    private String configSource;

    private AppInfoFactory() {
    }

    public static AppInfoFactory getInstance() {
        if (instance == null) {
            instance = new AppInfoFactory();
        }
        return instance;
    }

    /**
     * Answers once (on the main thread): the API's config, else the stored one, else null.
     */
    public void init(Consumer<AppInfo> onReady) {
        ConfigRepository.getInstance().getSdkConfig(resource -> {
            // Skipping loading updates means onReady fires only on the final result.
            if (resource.getStatus() == Status.LOADING) return;
            AppInfo fromApi = null;
            if (resource.getStatus() == Status.SUCCESS) {
                fromApi = parse(resource.getData());
            }
            // An error and an unparsable success both fall to the cache; the raw data is saved
            // only after parse succeeds, so a bad response never overwrites the stored copy.
            if (fromApi != null) {
                save(resource.getData());
                appInfo = fromApi;
                configSource = SOURCE_API;
            } else {
                appInfo = loadCache();
                configSource = appInfo != null ? SOURCE_CACHE : null;
            }
            LogExt.logI(TAG, "config source: " + configSource);
            onReady.accept(appInfo);
        });
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * "api" or "cache"; null before init answered or when no config was found.
     */
    public String getConfigSource() {
        return configSource;
    }

    private AppInfo parse(JsonObject data) {
        if (data == null) return null;
        try {
            return RetrofitFactory.getInstance().getGson().fromJson(data, AppInfo.class);
        } catch (RuntimeException e) {
            LogExt.logE(TAG, "config parse failed: " + e.getMessage());
            return null;
        }
    }

    private void save(JsonObject data) {
        SharedPreferencesSdk shared = SharedPreferencesSdk.getInstance();
        for (String[] key : URL_KEYS) {
            saveString(shared, data, key);
        }
        for (String[] key : STRING_KEYS) {
            saveString(shared, data, key);
        }
        for (String[] key : JSON_KEYS) {
            JsonElement value = data.get(key[0]);
            // A missing or null field removes the pref, so a key dropped from the config also
            // leaves the cache instead of keeping an old value.
            if (value == null || value.isJsonNull()) {
                shared.remove(key[1]);
            } else {
                shared.saveData(key[1], value.toString());
            }
        }
    }

    private void saveString(SharedPreferencesSdk shared, JsonObject data, String[] key) {
        JsonElement value = data.get(key[0]);
        if (value == null || value.isJsonNull()) {
            shared.remove(key[1]);
        } else {
            // Primitives are stored unquoted, e.g. "abc" as abc and 5 as 5; an object or array
            // under a string key is stored as JSON text.
            shared.saveData(key[1], value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    /**
     * The stored copy, or null when no config was ever stored.
     */
    private AppInfo loadCache() {
        SharedPreferencesSdk shared = SharedPreferencesSdk.getInstance();
        // A missing package id is read as no config ever stored; because save removes that pref
        // when the field is absent, a config without packageId never loads from cache.
        if (TextUtils.isEmpty(shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_PACKAGE_ID, ""))) {
            return null;
        }
        JsonObject data = new JsonObject();
        for (String[] key : STRING_KEYS) {
            // Values come back as string properties; absent prefs are left out, so parse sees
            // those fields as missing.
            String value = shared.getString(key[1], null);
            if (value != null) data.addProperty(key[0], value);
        }
        try {
            for (String[] key : JSON_KEYS) {
                String value = shared.getString(key[1], null);
                // Empty texts are skipped; an unparsable text throws out of parseString, and the
                // catch then gives no cache at all rather than a partial one.
                if (!TextUtils.isEmpty(value)) data.add(key[0], JsonParser.parseString(value));
            }
        } catch (RuntimeException e) {
            LogExt.logE(TAG, "stored config unreadable: " + e.getMessage());
            return null;
        }
        return parse(data);
    }
}
