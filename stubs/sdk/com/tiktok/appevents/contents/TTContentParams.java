// Stand-in for the TikTok Business SDK (not served by the registries here): only the members the SDK calls.
package com.tiktok.appevents.contents;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TTContentParams {
    private final Integer quantity;

    private TTContentParams(Integer quantity) {
        this.quantity = quantity;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (quantity != null) {
            map.put("quantity", quantity);
        }
        return map;
    }

    public static final class Builder {
        private Integer quantity;

        private Builder() {
        }

        public Builder setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public TTContentParams build() {
            return new TTContentParams(quantity);
        }
    }
}
