// Stand-in for the TikTok Business SDK (not served by the registries here): only the members the SDK calls.
package com.tiktok.appevents.contents;

import java.util.Map;

public final class TTPurchaseEvent extends TTContentsEvent {
    private TTPurchaseEvent(String eventName, Map<String, Object> properties) {
        super(eventName, properties);
    }

    public static Builder<TTPurchaseEvent> newBuilder() {
        return new Builder<>("Purchase", TTPurchaseEvent::new);
    }
}
