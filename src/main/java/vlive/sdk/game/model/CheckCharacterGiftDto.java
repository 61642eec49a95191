/*
 * Read-only pair of gift flags for a character, one for the phone gift and one for the email
 * verification gift.
 */
package vlive.sdk.game.model;

/**
 * data of v2/security-verify-gift/check. Missing or null flags read as false.
 */
public class CheckCharacterGiftDto {
    private boolean phoneGifted;
    private boolean emailGifted;

    public boolean getPhoneGifted() {
        return phoneGifted;
    }

    public boolean getEmailGifted() {
        return emailGifted;
    }
}
