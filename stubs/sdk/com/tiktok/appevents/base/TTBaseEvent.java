// Stand-in for the TikTok Business SDK (not served by the registries here): only the members the SDK calls.
package com.tiktok.appevents.base;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TTBaseEvent {
    private final String eventName;
    private final Map<String, Object> properties;

    protected TTBaseEvent(String eventName, Map<String, Object> properties) {
        this.eventName = eventName;
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
    }

    public static Builder newBuilder(String eventName) {
        return new Builder(eventName);
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return eventName + properties;
    }

    public static class Builder {
        private final String eventName;

        protected Builder(String eventName) {
            this.eventName = eventName;
        }

        /**
         * Always builds an event with no properties, while the TikTok builder also takes custom
         * properties through addProperty.
         */
        public TTBaseEvent build() {
            return new TTBaseEvent(eventName, new LinkedHashMap<>());
        }
    }
}
