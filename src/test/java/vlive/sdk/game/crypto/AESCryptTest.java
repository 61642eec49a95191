/*
 * Checks three things about AESCrypt, using a username-like key text and a password. Encryption
 * round-trips, the same input encrypts differently each time, and a different key text never gives
 * the password back.
 */
package vlive.sdk.game.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.GeneralSecurityException;

/** AES/CBC keyed by the SHA-256 of a text. */
@RunWith(RobolectricTestRunner.class)
public class AESCryptTest {

    @Test
    public void roundTripsAndAnotherKeyNeverGivesThePasswordBack() throws Exception {
        String first = AESCrypt.encrypt("local-secretplayer01", "secret123");
        assertNotEquals(first, AESCrypt.encrypt("local-secretplayer01", "secret123"));
        assertEquals("secret123", AESCrypt.decrypt("local-secretplayer01", first));
        String other;
        // A wrong key usually fails the padding check and throws; a throw or any other text both
        // pass.
        try {
            other = AESCrypt.decrypt("local-secretplayer02", first);
        } catch (GeneralSecurityException e) {
            other = null;
        }
        assertNotEquals("secret123", other);
    }
}
