package vlive.sdk.game.model;

/**
 * data of v2/security-verify-gift/receive.
 */
public class ReceiveGiftDto {
    /**
     * Non-null when the gift was granted. A String accepts both a JSON number and a string.
     */
    public String transactionId;
}
