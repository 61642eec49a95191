// Stand-in for the TikTok Business SDK (not served by the registries here): only the members the SDK calls.
package com.tiktok.appevents.contents;

import java.util.Map;

public final class TTCheckoutEvent extends TTContentsEvent {
    private TTCheckoutEvent(String eventName, Map<String, Object> properties) {
        super(eventName, properties);
    }

    public static Builder<TTCheckoutEvent> newBuilder() {
        return new Builder<>("Checkout", TTCheckoutEvent::new);
    }
}
