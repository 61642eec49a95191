/*
 * Three presentation modes: a toast, a one-button dialog, or inline text.
 */
package vlive.sdk.game.enumext;

/**
 * How an ErrorResource is presented.
 */
public enum TypeShowError {
    Toast,
    DialogOneAction,
    TextError
}
