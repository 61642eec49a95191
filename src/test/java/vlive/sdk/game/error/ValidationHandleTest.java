/*
 * Checks ValidationHandle's field rules. Each returns null when the input is valid, or else the
 * localized message for the first rule broken. s reads the expected texts through the handle
 * itself.
 */
package vlive.sdk.game.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vlive.sdk.game.R;
import vlive.sdk.game.example.DeviceHost;

/** The field rules the login, register and forgot-password screens rest on, in their order. */
@RunWith(RobolectricTestRunner.class)
public class ValidationHandleTest {
    /**
     * Initialised before v, so the host has started before the handle is fetched and its strings
     * resolve in the SDK's context.
     */
    private final DeviceHost host = new DeviceHost(true).startGame();
    private final ValidationHandle v = ValidationHandle.getInstance();

    @After
    public void tearDown() {
        host.stop();
    }

    private String s(int id) {
        return v.getString(id);
    }

    @Test
    public void userNameAndPasswordRules() {
        assertEquals(s(R.string.text_validation_user_name_empty), v.userNameValidation(""));
        // Empty and too-short are checked first. The rest fail on format: a leading digit, a
        // capital, a hyphen, a parenthesis, a pipe, or 32 characters. Since 31 characters pass,
        // the upper length limit shows up as a format error.
        assertEquals(s(R.string.text_validation_user_name_too_short), v.userNameValidation("Ab1"));
        for (String bad : new String[]{"1player", "Player01", "player-01", "play(er1", "play|er1", "a" + "b".repeat(31)}) {
            assertEquals(bad, s(R.string.text_validation_user_name_wrong_format), v.userNameValidation(bad));
        }
        assertNull(v.userNameValidation("player_01"));
        assertNull(v.userNameValidation("a" + "b".repeat(30)));

        assertEquals(s(R.string.text_validation_password_empty), v.passwordValidation(""));
        // Passwords may be 6 to 30 characters long; 31 gives the format message, not a too-long
        // one.
        assertEquals(s(R.string.text_validation_password_too_short), v.passwordValidation("12345"));
        assertEquals(s(R.string.text_validation_password_wrong_format), v.passwordValidation("x".repeat(31)));
        assertNull(v.passwordValidation("123456"));
        assertNull(v.passwordValidation("x".repeat(30)));
    }

    @Test
    public void emailPhoneAndOtpRules() {
        assertEquals(s(R.string.text_validation_email_or_phone_empty), v.emailOrPhoneValidation(""));
        assertEquals(s(R.string.text_validation_phone_wrong_format), v.emailOrPhoneValidation("0212345678"));
        assertEquals(s(R.string.text_validation_email_wrong_format), v.emailOrPhoneValidation("p2@example"));
        assertNull(v.emailOrPhoneValidation("0912345678"));
        assertNull(v.emailOrPhoneValidation("84912345678"));
        assertNull(v.emailOrPhoneValidation("p2.x@example.com"));

        assertEquals(s(R.string.text_validation_phone_empty), v.phoneValidation(""));
        // Nine digits fail; the +84 form passes.
        assertEquals(s(R.string.text_validation_phone_wrong_format), v.phoneValidation("091234567"));
        assertNull(v.phoneValidation("+84912345678"));
        assertEquals(s(R.string.text_validation_email_empty), v.emailValidation(""));
        assertEquals(s(R.string.text_validation_email_wrong_format), v.emailValidation("p2example.com"));

        // An empty OTP gets the format message, not an empty one. Digits are checked before
        // length, so 12a456 fails on format and 12345 on minimum length.
        assertEquals(s(R.string.text_validation_otp_wrong_format), v.otpValidation(""));
        assertEquals(s(R.string.text_validation_otp_wrong_format), v.otpValidation("12a456"));
        assertEquals(s(R.string.text_validation_otp_length_min), v.otpValidation("12345"));
        assertNull(v.otpValidation("123456"));
    }
}
