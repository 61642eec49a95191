/*
 * Tells the code-verification screen which kind of contact received the code.
 */
package vlive.sdk.game.feature.gui.ui.updateinfoevent.verifyotp;

public enum TypeVerifyOtp {
    EMAIL, PHONE
}
