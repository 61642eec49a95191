package vlive.sdk.game.constant;

/**
 * Event names reported to AppsFlyer. Changing a value starts a new event name, and data already
 * recorded under the old name will not match it. EVENT_EXTRACT_START and EVENT_EXTRACT_FINISHED
 * share their strings with EventGameTracking.
 */
public class EventTracking {
    // The appsflyer events
    // Đăng nhập thành công.
    public static final String EVENT_LOGIN_SUCCESS = "af_login_success";
    // Phương thức đăng nhập.
    public static final String EVENT_LOGIN_TYPE = "af_login_method";
    // Xem form đăng ký/đăng nhập,
    public static final String EVENT_LOGIN_VIEW = "af_login_view";
    // Đóng form đăng ký/đăng nhập.
    public static final String EVENT_LOGIN_CLOSE = "af_login_close";
    // Mở form đăng nhập.
    public static final String EVENT_LOGIN_START = "af_login_start";
    //Forgot password action
    public static final String EVENT_LOGIN_FORGOT_PASSWORD ="af_login_forgotpassword";
    //Login error
    public static final String EVENT_LOGIN_ERROR ="af_login_error";
    // Bắt đầu đăng ký
    public static final String EVENT_REGISTER_START = "af_register_start";
    //Đăng ký thành công
    public static final String EVENT_REGISTER_SUCCESS = "af_register_success";
    //Bắt đầu patch(down resource)
    public static final String EVENT_PATCH_START ="af_patch_start";
    //Down resource thành công
    public static final String EVENT_PATCH_SUCCESS = "af_patch_success";
    //Down resource lỗi
    public static final String EVENT_PATCH_ERROR = "af_patch_error";
    // Cài đặt resource bắt đầu(Giải nén)
    public static final String EVENT_EXTRACT_START = "af_extract_started";
    //Cài đặt resource thành công(giải nén thành công)
    public static final String EVENT_EXTRACT_FINISHED = "af_extract_finished";
    //Nâng cấp phiên bản thành công
    public static final String EVENT_UPGRADE_VERSION_SUCCESS = "af_upgrade_version_success";

    /**
     * The value says "payment" while the constant name says "purchase". Code refers to the
     * constant, but reports carry the value.
     */
    public static final String EVENT_OPEN_PURCHASE_SCREEN = "af_open_payment_screen";

    public static final String EVENT_CANCEL_PURCHASE = "af_cancel_purchase";

    /**
     * "af_purchase" is AppsFlyer's predefined purchase event name, unlike the custom names beside
     * it.
     */
    public static final String EVENT_FINISH_PURCHASE = "af_purchase";

    /**
     * Error counterpart of EVENT_FINISH_PURCHASE. EVENT_CANCEL_PURCHASE is reported separately
     * from this one.
     */
    public static final String EVENT_ERROR_PURCHASE = "af_error_purchase";

    // Khi đạt chuyển đến cấp độ
    public static final String EVENT_LEVEL_ACHIEVED_AT = "af_level_achieved_at";

    //Khi đạt đến cấp độ.
    public static final String EVENT_LEVEL_ACHIEVEMENT = "af_level_achievement";

    //Khi đạt đến cấp VIP
    public static final String EVENT_VIP_ACHIEVED_AT = "af_vip_achieved_at";

    //Khi đạt đến cấp VIP.
    public static final String EVENT_VIP_ACHIEVEMENT = "af_vip_achievement";

    //Thời gian chơi.
    public static final String EVENT_PLAY_TIME = "af_play_time";

    //Mở ứng dụng
    public static final String EVENT_APP_LAUNCH = "af_app_launch";

    //Đóng trò chơi.
    public static final String EVENT_APP_CLOSE = "af_app_close";

    //Cái đặt cấu hình.
    public static final String EVENT_CONFIG_GAME = "af_config_game";

    //Mở ứng dụng lần đầu tiên.
    public static final String EVENT_FIRST_LAUNCH = "af_first_launch";

    //Thanh toán thành công.
    public static final String EVENT_PAYMENT_SUCCESS = "af_payment_success";

    //Cài đặt ứng dụng.
    public static final String EVENT_INSTALL = "af_install";

    // Ứng dụng yêu cầu cập nhật.
    public static final String EVENT_REQUIRE_UPDATE = "af_require_update";

    //147
    public static final String EVENT_147_INTRO = "af_147_intro";
    /**
     * The 147 events form one sequence: intro, verify, OTP send, OTP verify, complete and finish.
     * Each OTP step has a success and an error event.
     */
    public static final String EVENT_147_VERIFY= "af_147_verify";
    public static final String EVENT_147_SEND_OTP_SUCCESS= "af_147_send_otp_success";
    public static final String EVENT_147_SEND_OTP_ERROR = "af_147_send_otp_error";
    public static final String EVENT_147_OTP_VERIFY_SUCCESS= "af_147_otp_verify_success";
    public static final String EVENT_147_OTP_VERIFY_ERROR = "af_147_otp_verify_error";
    public static final String EVENT_147_COMPLETE= "af_147_complete";
    public static final String EVENT_147_FINISH= "af_147_finish";

    // D1 retention.
    public static final String EVENT_RETENTION_D1 = "af_retention_d1";
    // D3 retention.
    public static final String EVENT_RETENTION_D3 = "af_retention_d3";
    // D7 retention.
    public static final String EVENT_RETENTION_D7 = "af_retention_d7";
}
