/*
 * Progress of SDK initialisation: still loading, finished, or failed.
 */
package vlive.sdk.game.enumext;

public enum StateInitializeSdk {
    LOADING,
    SUCCESS,
    ERROR
}
