package vlive.sdk.game.constant;

public class Constant {

    public static final String DATA3 = "89 109 104 103 94 98 48 48 98 50 48 52 102 103 104 116";

    public static final String DEV_CONFIG_SDK_GAME_FIREBASE = "dev_config_sdk_game";
    public static final String PROD_CONFIG_SDK_GAME_FIREBASE = "prod_config_sdk_game";

    /**
     * Boxed Long, so compare it with equals(). Using == compares references, not values.
     */
    public static final Long DEVELOPER_ID = 2680000001L;

    public static final String DEVELOPER = "118 116 118 108 105 118 101";

    //url policy config
    public static final String URL_TERMS = "https://vendor.example/term-of-service";
    public static final String URL_POLICY = "https://vendor.example/privacy-policy";

    public static final String POSITION_X = "POSITION_X";
    public static final String POSITION_Y = "POSITION_Y";
    public static final String LOGIN_METHOD_FAST = "Fast";
    public static final String LOGIN_METHOD_FACEBOOK = "Facebook";
    public static final String LOGIN_METHOD_GOOGLE = "Google";
    public static final String LOGIN_METHOD_REFRESH_TOKEN = "Refresh";
    public static final String LOGIN_METHOD_USER_NAME = "vtvlive_id";
    /**
     * 180000 ms is 3 minutes.
     */
    public static final long TIME_RE_SEND_OTP = 180000;

    public static final String PLATFORM_OS = "android";

    public static final String KEY_NOTIFICATION_TRACK_ID = "trackId";
    public static final String KEY_NOTIFICATION_SENDER_TRACK_ID = "senderTrackId";

    /**
     * This and the flags below are public, static and not final, so any code can change them at
     * runtime and every reader sees the new value.
     */
    public static boolean isShowDev = true;

    public static boolean isDeveloper = false;

    // cờ đánh dấu xem có  hiển thi nút thay đổi ngôn ngữ hay không
    public static boolean isShowChangeLangue = false;

    //cờ đánh dấu xem có hiển thị nút update thông tin license hay không
    public static boolean isShowUpdateInfoLicense = false;

    public static final String LOCALE = "vi";

    //cờ hiển thị hiển thị logo của SDK
    public static boolean isShowLogo = true;

    //cơ hiểu thị nút đóng cửa sổ login (cấu hình riêng cho game)
    public static boolean isShowBtnCloseLogin = false;
    public static boolean OrientationPortrait = false;

    //cờ hiển thị menu SDK
    public static boolean isShowFloatingButton = false;

    //thời gian bộ đếm
    public static final long TIMER_30_SECOND = 30 * 1000;
    public static final long TIMER_2_MINUTES = 1000 * 60 * 2;
    public static final long TIMER_10_MINUTES = 1000 * 60 * 10;
    public static final long TIMER_15_MINUTES = 1000 * 60 * 15;
    public static final long TIMER_30_MINUTES = 1000 * 60 * 30;
    public static final long TIMER_1_HOUR = 1000 * 60 * 60;

    //đếm ngược
    public static final long TIME_COUNT_DOWN_INTERVAL = 1000;

    //thời gian đếm giây
    public static final long TIMER_INTERVAL = 1000;

}
