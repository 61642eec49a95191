/*
 * The values follow the activity callback order, from creation to destruction.
 */
package vlive.sdk.game.enumext;

/**
 * Lifecycle state of the game's base activity.
 */
public enum StatusGame {
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    SAVE_INSTANCE_STATE,
    DESTROYED
}
