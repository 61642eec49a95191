/*
 * Holds the event name the server returns for the current retention day.
 */
package vlive.sdk.game.model;

/**
 * data of auth/retention-day, for example eventName "af_retention_d1".
 */
public class TrackingRetentionWrapper {
    private String eventName;

    public String getEventName() {
        return eventName;
    }
}
