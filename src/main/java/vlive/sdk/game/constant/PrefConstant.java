/*
 * Collects string keys, each named for a stored setting: tokens and account identity, device and
 * push IDs, locale and maintenance flags, attribution fields, and app-config fields under
 * PREF_CONFIG_SDK_. Most values repeat the constant's own name, which keeps keys unique as long as
 * the names are. Exceptions include PREF_DEVICE_ID, the lowercase attribution and tracking keys,
 * and the three provider names. A value written under one of these strings is found again only by
 * that exact string, so editing a value strands anything saved under the old text.
 */
package vlive.sdk.game.constant;

public class PrefConstant {

    /*PrefConstant*/
    public static final String PREF_SDK_NAME = "VTV_LIVE_SDK";
    public static final String PREF_IS_FIRST_CONFIG = "PREF_IS_FIRST_CONFIG";
    public static final String PREF_IS_AUTHEN_GAME = "PREF_IS_AUTHEN_GAME";
    public static final String PREF_NAME_GAME_ACTIVITY = "PREF_NAME_GAME_ACTIVITY";
    public static final String PREF_ID_TOKEN = "PREF_ID_TOKEN";
    public static final String PREF_ACCESS_TOKEN = "PREF_ACCESS_TOKEN";
    public static final String PREF_REFRESH_TOKEN = "PREF_REFRESH_TOKEN";
    public static final String PREF_ACCOUNT_ID = "PREF_ACCOUNT_ID";
    public static final String PREF_ACCOUNT_NAME = "PREF_ACCOUNT_NAME";
    /**
     * Unlike its neighbours, this value drops the PREF_ prefix. Data saved under it is read back
     * only while the value stays exactly this string.
     */
    public static final String PREF_DEVICE_ID = "DEVICE_ID";
    /**
     * PREF_PUSH_ID and PREF_REGISTERED_PUSH_ID are distinct keys, so the saved push ID and the one
     * recorded as registered can hold different values.
     */
    public static final String PREF_PUSH_ID = "PREF_PUSH_ID";
    public static final String PREF_REGISTERED_PUSH_ID = "PREF_REGISTERED_PUSH_ID";
    public static final String PREF_USER_NAME = "PREF_USER_NAME";
    public static final String PREF_PASSWORD = "PREF_PASSWORD";
    public static final String PREF_LOCALE = "PREF_LOCALE";
    public static final String PREF_IS_DEVELOPER = "PREF_IS_DEVELOPER";
    public static final String PREF_MAINTAINED = "PREF_MAINTAINED";
    public static final String PREF_MAINTAINED_MESSAGE = "PREF_MAINTAINED_MESSAGE";
    /**
     * PREF_TRACKING_LIST and KEY_TRACKING_LIST differ in case and wording, so they are different
     * strings. Using one in place of the other addresses a different slot.
     */
    public static final String PREF_TRACKING_LIST = "PREF_TRACKING_LIST";
    public static final String KEY_TRACKING_LIST = "key_tracking_list";
    /**
     * These six attribution keys are plain lowercase or camelCase words rather than PREF_ names.
     * They must stay distinct from every other key here, because a clash would make two settings
     * share one slot.
     */
    public static final String PREF_KEY_ADID = "adid";
    public static final String PREF_KEY_CONVERSION_TYPE = "conversionType";
    public static final String PREF_KEY_MEDIA_SOURCE = "mediaSource";
    public static final String PREF_KEY_ADS_CHANNEL = "adsChannel";
    public static final String PREF_KEY_ADSET = "adset";
    public static final String PREF_KEY_CAMPAIGN = "campaign";

    public static final String PREF_IPV4 = "PREF_IPV4";

    /**
     * Differs from PREF_NAME_GAME_ACTIVITY, so the two name separate slots, and a write through
     * one is never seen through the other.
     */
    public static final String PREF_ACTIVITY_NAME = "PREF_ACTIVITY_NAME";

    public static final String PREF_FCM_TOPICS_1 = "PREF_FCM_TOPICS_1";
    public static final String PREF_FCM_TOPICS_2 = "PREF_FCM_TOPICS_2";

    //Số lần xin cấp quyền được hiển thị tiếp.
    public static final String PREF_MAX_REQUEST_PERMISSION_NOTIFICATION = "PREF_MAX_REQUEST_PERMISSION_NOTIFICATION";

    public static final String PREF_LAST_VERSION = "PREF_LAST_VERSION";

    //OTP
    public static final String PREF_KEY_OTP = "PREF_KEY_OTP";

    //Các URL config
    public static final String PREF_CONFIG_DOMAIN = "PREF_CONFIG_DOMAIN";

    public static final String DATA2 = "77 100 100 85 114 78 101 41 112 110 54 57 55 77";

    /**
     * These values are bare provider names in capitals, equal to each constant's suffix; for
     * example, PREF_GOOGLE is "GOOGLE".
     */
    public static final String PREF_APPLE = "APPLE";
    public static final String PREF_GOOGLE = "GOOGLE";
    public static final String PREF_FACEBOOK = "FACEBOOK";



    /*PrefConstant*/
    public static final String PREF_CONFIG_SDK_AUTHEN_API_BASE_URL = "PREF_CONFIG_SDK_AUTHEN_API_BASE_URL";
    /**
     * Four base-URL keys, one per service area. These values, and every value down to the end of
     * the class, repeat their constant's name exactly.
     */
    public static final String PREF_CONFIG_SDK_HUB_API_BASE_URL = "PREF_CONFIG_SDK_HUB_API_BASE_URL";
    public static final String PREF_CONFIG_SDK_PAYMENT_API_BASE_URL = "PREF_CONFIG_SDK_PAYMENT_API_BASE_URL";
    public static final String PREF_CONFIG_SDK_TRANSLATE_API_BASE_URL = "PREF_CONFIG_SDK_TRANSLATE_API_BASE_URL";

    /**
     * From here on, each key carries the PREF_CONFIG_SDK_APP_INFO_ prefix, which keeps it apart
     * from the general keys above. A new app-info key following that pattern cannot clash with
     * them.
     */
    public static final String PREF_CONFIG_SDK_APP_INFO_AF_DEV_KEY = "PREF_CONFIG_SDK_APP_INFO_AF_DEV_KEY";
    public static final String PREF_CONFIG_SDK_APP_INFO_APP_ID = "PREF_CONFIG_SDK_APP_INFO_APP_ID";
    public static final String PREF_CONFIG_SDK_APP_INFO_LICENSE = "PREF_CONFIG_SDK_APP_INFO_LICENSE";
    public static final String PREF_CONFIG_SDK_APP_INFO_PACKAGE_ID = "PREF_CONFIG_SDK_APP_INFO_PACKAGE_ID";
    public static final String PREF_CONFIG_SDK_APP_INFO_CLIENT_ID = "PREF_CONFIG_SDK_APP_INFO_CLIENT_ID";
    public static final String PREF_CONFIG_SDK_APP_INFO_CLIENT_SECRET = "PREF_CONFIG_SDK_APP_INFO_CLIENT_SECRET";
    public static final String PREF_CONFIG_SDK_APP_INFO_APP_CODE = "PREF_CONFIG_SDK_APP_INFO_APP_CODE";
    public static final String PREF_CONFIG_SDK_APP_INFO_REWARD_PROFILE_EVENT = "PREF_CONFIG_SDK_APP_INFO_REWARD_PROFILE_EVENT";
    public static final String PREF_CONFIG_SDK_APP_INFO_SHOW_FLOATING = "PREF_CONFIG_SDK_APP_INFO_SHOW_FLOATING";
    public static final String PREF_CONFIG_SDK_APP_INFO_LANGUAGE_LIST = "PREF_CONFIG_SDK_APP_INFO_LANGUAGE_LIST";
    public static final String PREF_CONFIG_SDK_APP_INFO_MULTILINGUAL = "PREF_CONFIG_SDK_APP_INFO_MULTILINGUAL";
    public static final String PREF_CONFIG_SDK_APP_INFO_SCOPE = "PREF_CONFIG_SDK_APP_INFO_SCOPE";
    public static final String PREF_CONFIG_SDK_APP_INFO_ACCESS_TOKEN_TIKTOK = "PREF_CONFIG_SDK_APP_INFO_ACCESS_TOKEN_TIKTOK";
    public static final String PREF_CONFIG_SDK_APP_INFO_TIKTOK_APP_ID = "PREF_CONFIG_SDK_APP_INFO_TIKTOK_APP_ID";
    public static final String PREF_CONFIG_SDK_APP_INFO_SITE_KEY = "PREF_CONFIG_SDK_APP_INFO_SITE_KEY";
    public static final String PREF_CONFIG_SDK_APP_INFO_EVENT_COUNT_DOWN = "PREF_CONFIG_SDK_APP_INFO_EVENT_COUNT_DOWN";
    public static final String PREF_CONFIG_SDK_APP_INFO_ACHIEVED_LEVELS = "PREF_CONFIG_SDK_APP_INFO_ACHIEVED_LEVELS";
    public static final String PREF_CONFIG_SDK_APP_INFO_ACHIEVED_VIPS = "PREF_CONFIG_SDK_APP_INFO_ACHIEVED_VIPS";
    public static final String PREF_CONFIG_SDK_APP_INFO_HIDDEN_FLOATING_VERSION = "PREF_CONFIG_SDK_APP_INFO_HIDDEN_FLOATING_VERSION";
    public static final String PREF_CONFIG_SDK_APP_INFO_APPLE_CLIENT_ID = "PREF_CONFIG_SDK_APP_INFO_APPLE_CLIENT_ID";
    public static final String PREF_CONFIG_SDK_APP_INFO_GOOGLE_WEB_CLIENT_ID = "PREF_CONFIG_SDK_APP_INFO_GOOGLE_WEB_CLIENT_ID";
    /**
     * PLATFORM_OS and LOCALE here are key names, distinct from the fixed values
     * Constant.PLATFORM_OS and Constant.LOCALE and from the separate PREF_LOCALE key.
     */
    public static final String PREF_CONFIG_SDK_APP_INFO_PLATFORM_OS = "PREF_CONFIG_SDK_APP_INFO_PLATFORM_OS";
    public static final String PREF_CONFIG_SDK_APP_INFO_LOCALE = "PREF_CONFIG_SDK_APP_INFO_LOCALE";
    /**
     * VERSION and VERSION_STORE are two keys, both distinct from PREF_LAST_VERSION, so three
     * version values can be kept side by side.
     */
    public static final String PREF_CONFIG_SDK_APP_INFO_VERSION = "PREF_CONFIG_SDK_APP_INFO_VERSION";
    public static final String PREF_CONFIG_SDK_APP_INFO_VERSION_STORE = "PREF_CONFIG_SDK_APP_INFO_VERSION_STORE";



}
