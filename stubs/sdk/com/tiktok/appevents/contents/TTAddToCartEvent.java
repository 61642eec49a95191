// Stand-in for the TikTok Business SDK (not served by the registries here): only the members the SDK calls.
package com.tiktok.appevents.contents;

import java.util.Map;

public final class TTAddToCartEvent extends TTContentsEvent {
    private TTAddToCartEvent(String eventName, Map<String, Object> properties) {
        super(eventName, properties);
    }

    public static Builder<TTAddToCartEvent> newBuilder() {
        return new Builder<>("AddToCart", TTAddToCartEvent::new);
    }
}
