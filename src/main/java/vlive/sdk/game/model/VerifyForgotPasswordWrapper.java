/*
 * Holds the one token returned after the password-reset OTP is verified.
 */
package vlive.sdk.game.model;

/**
 * data of auth/forgot-password/verify-otp; token authorizes update-password.
 */
public class VerifyForgotPasswordWrapper {
    private String token;

    public String getToken() {
        return token;
    }
}
