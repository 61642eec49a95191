package vlive.sdk.game.model;

/**
 * data of auth/forgot-password/send-otp. The SDK reads only the envelope code, so no field is
 * mapped.
 */
public class OtpWrapper {
}
