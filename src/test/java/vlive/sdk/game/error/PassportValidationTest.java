/*
 * Checks ValidationHandle's passport rule: null means valid, and every invalid input returns the
 * same wrong-format text.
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

/** The ID card / passport rule the passport screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class PassportValidationTest {
    /**
     * Started in the field initialiser, so the localized strings exist before the test reads them.
     */
    private final DeviceHost host = new DeviceHost(true).startGame();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void nineToTwelveDigitsOrOneCapitalAndEightDigits() {
        ValidationHandle v = ValidationHandle.getInstance();
        // Valid: 9 digits, 12 digits, or one capital letter followed by 8 digits.
        for (String good : new String[]{"123456789", "123456789012", "B12345678"}) {
            assertNull(good, v.passportValidation(good));
        }
        String wrong = v.getString(R.string.text_validation_passport_wrong_format);
        // Rejected: empty, 8 or 13 digits, a lowercase letter, a capital with 7 or 9 digits, two
        // capitals, and an inner space.
        for (String bad : new String[]{"", "12345678", "1234567890123", "b12345678", "B1234567", "B123456789", "AB1234567", "12345 6789"}) {
            assertEquals(bad, wrong, v.passportValidation(bad));
        }
    }
}
