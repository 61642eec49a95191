/*
 * State carried by a Resource: success, error, or loading.
 */
package vlive.sdk.game.enumext;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
