/*
 * Holds string constants for a remote service: two config-host base URLs, one config path, and a
 * long list of endpoint paths for auth, OAuth2 tokens, payment, gifts, news, notifications, OTP,
 * account updates and translations. Each endpoint path is relative, with no leading slash, so it
 * forms a full request address only when joined onto a base. Some constants share one path value,
 * so a single endpoint serves more than one name.
 */
package vlive.sdk.game.constant;

public class ApiConstant {
    /*URL config api*/
    public static final String DEV_CONFIG_URL_API = "https://dev-app-config.vendor.example/";
    public static final String PROD_CONFIG_URL_API = "https://config.vendor-api.example";
    public static final String PATH_CONFIG_URL_API = "v1/remote-config/sdk-config";

    public static final String DATA1 = "85 68 52 87 80 117 107 118 51 68 49 50 50 77 87 81";

    public static final String PATH_GAME_AUTH = "auth/authenticate";
    public static final String PATH_GAME_RETENTION = "auth/retention-day";
    public static final String PATH_GAME_LIST_PRODUCTS = "payment/GetIapProduct";
    /**
     * The create-order and confirm paths share the same service prefix, so if that prefix moves,
     * both must be changed together.
     */
    public static final String PATH_GAME_CREATE_ORDER = "payment-service/gate/api/iap/initorder_oidc";
    public static final String PATH_GAME_CONFIRM_IAP_NEW = "payment-service/gate/api/iap/confirm_oidc";
    public static final String PATH_GAME_CHECK_CHARACTER_GIFT = "v2/security-verify-gift/check";
    public static final String PATH_GAME_RECEIVE_GIFT = "v2/security-verify-gift/receive";
    public static final String PATH_GAME_LIST_NOTIFICATIONS = "news/posts";
    public static final String PATH_USER_INFO = "oauth2/me";
    /**
     * Same value as PATH_REFRESH_TOKEN, so sign-in and refresh hit one token endpoint. Whatever
     * tells the two calls apart must travel in the request body or headers, not in the path.
     */
    public static final String PATH_LOGIN_SDK = "oauth2/token";
    public static final String PATH_REFRESH_TOKEN = "oauth2/token";
    /**
     * Revocation sits under the same token path, one segment deeper.
     */
    public static final String PATH_LOGOUT_NEW = "oauth2/token/revocation";
    public static final String PATH_REGISTER = "auth/register";
    public static final String PATH_GAME_ADD_PUSH_ID = "v2/notifications/tokens";
    public static final String PATH_GAME_CHECK_MAINTAIN = "service/app-config";
    public static final String PATH_GAME_MAP_USER = "service-account-character/on-selected";
    /**
     * Same path as PATH_GAME_LIST_NOTIFICATIONS. The two are separate constants, so changing one
     * value leaves the other unchanged, and both need editing if that endpoint moves.
     */
    public static final String PATH_GAME_NOTIFICATION_DETAIL = "news/posts";
    public static final String PATH_GAME_TRACKING_NOTIFICATION = "v2/notifications/events";
    public static final String PATH_FORGOT_PASSWORD_OTP = "auth/forgot-password/send-otp";
    public static final String PATH_FORGOT_PASSWORD_VERIFY = "auth/forgot-password/verify-otp";
    public static final String PATH_UPDATE_PASSWORD_FORGOT = "auth/forgot-password/update-password";
    /**
     * PATH_GET_LOCAL and PATH_GET_IPV4 start with different service prefixes, unlike most paths
     * here. The base each is joined to must suit that prefix.
     */
    public static final String PATH_GET_LOCAL = "geoip-service/api";
    public static final String PATH_GET_IPV4 = "authen-service/infos/getclientip";
    public static final String PATH_SEND_PHONE_OTP = "accounts/otp/phone";
    public static final String PATH_VERIFY_OTP_PHONE = "accounts/otp/phone/confirm";
    public static final String PATH_SEND_EMAIL_OTP = "accounts/otp/email";
    public static final String PATH_VERIFY_OTP_EMAIL = "accounts/otp/email/confirm";
    public static final String PATH_UPDATE_PASSPORT = "accounts/update/passport";
    public static final String PATH_UPDATE_PROFILE = "accounts/update/profile";
    public static final String PATH_UPDATE_PROFILE_AND_PASSPORT = "accounts/update/profile_and_passport";
    public static final String PATH_TRANSLATION = "translations";
    public static final String PATH_TRANSLATION_BY_KEY = "translations/by-key";
    public static final String PATH_CHANGE_PASSWORD = "accounts/update/password";
    public static final String PATH_DEACTIVATE = "accounts/deactivate";
    public static final String PATH_TRANSFER_ACCOUNT = "accounts/update/username";

}
