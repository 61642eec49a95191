/*
 * Holds the single flag telling whether the server confirmed the submitted OTP.
 */
package vlive.sdk.game.model;

/**
 * data of accounts/otp/{email|phone}/confirm. A missing or null flag reads as false.
 */
public class ConfirmedOtp {
    private boolean confirmed;

    public boolean getConfirmed() {
        return confirmed;
    }
}
