/*
 * Data for a countdown event taken from the SDK config. timeStart, title, status and versions are
 * read through getters. The banner, link and two flags are public fields.
 */
package vlive.sdk.game.model;

import java.util.List;

/**
 * Countdown event from the SDK config. When a key is absent, closeEvent and gmtEvent stay true
 * (shown), status stays false, and the rest stay null.
 */
public class EventCountDown {
    /**
     * ISO text, read as UTC when it has no zone.
     */
    private String timeStart;

    /**
     * A translation key, not the text itself.
     */
    private String title;

    public String imageBanner;
    /**
     * Boxed Boolean, so anything that assigns it can store null; readers that unbox it should
     * check for null first.
     */
    public Boolean closeEvent = true;
    public Boolean gmtEvent = true;
    public String link;

    /**
     * Returned by getStatus. Being primitive, it is false whenever it is not set.
     */
    private boolean status;

    /**
     * App version codes the countdown is shown for.
     */
    private List<Long> versions;

    public String getTimeStart() {
        return timeStart;
    }

    public String getTitle() {
        return title;
    }

    public boolean getStatus() {
        return status;
    }

    public List<Long> getVersions() {
        return versions;
    }
}
