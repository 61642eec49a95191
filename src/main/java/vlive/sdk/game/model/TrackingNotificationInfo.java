/*
 * Mutable record of one push-notification event: the two tracking ids from the push data and the
 * event name. The setters store any value, including null, so any field may be null.
 */
package vlive.sdk.game.model;

/**
 * A push-notification event waiting to be sent, kept as JSON under PREF_TRACKING_LIST. trackId
 * and senderTrackId come from the push data keys of the same names.
 */
public class TrackingNotificationInfo {
    private String trackId;
    private String senderTrackId;
    private String event;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getSenderTrackId() {
        return senderTrackId;
    }

    public void setSenderTrackId(String senderTrackId) {
        this.senderTrackId = senderTrackId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
