/*
 * Mutable pair of an event name and optional JSON parameters, held until the event can be sent.
 */
package vlive.sdk.game.model;

import com.google.gson.JsonObject;

/**
 * A tracking event kept while the SDK is not yet initialized. jsonObject is null for events
 * without parameters.
 */
public class EventTrackingInfo {
    private String nameEvent;
    private JsonObject jsonObject;

    public String getNameEvent() {
        return nameEvent;
    }

    public void setNameEvent(String nameEvent) {
        this.nameEvent = nameEvent;
    }

    public JsonObject getJsonObject() {
        return jsonObject;
    }

    /**
     * The reference is stored, not copied, so later changes to the object show up in the kept
     * event.
     */
    public void setJsonObject(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
