/*
 * Picks which form field shows an inline TextError message.
 */
package vlive.sdk.game.enumext;

/**
 * The input field an inline error belongs to. None is for errors tied to no field.
 */
public enum TypeTextError {
    UserName,
    Password,
    RePassword,
    None
}
