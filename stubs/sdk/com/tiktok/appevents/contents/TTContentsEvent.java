// Stand-in for the TikTok Business SDK (not served by the registries here): only the members the SDK calls.
package com.tiktok.appevents.contents;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class TTContentsEvent extends TTBaseEvent {
    TTContentsEvent(String eventName, Map<String, Object> properties) {
        super(eventName, properties);
    }

    public static final class Builder<T extends TTContentsEvent> {
        private final String eventName;
        private final BiFunction<String, Map<String, Object>, T> factory;
        private final Map<String, Object> properties = new LinkedHashMap<>();

        Builder(String eventName, BiFunction<String, Map<String, Object>, T> factory) {
            this.eventName = eventName;
            this.factory = factory;
        }

        public Builder<T> setDescription(String description) {
            properties.put("description", description);
            return this;
        }

        public Builder<T> setCurrency(TTContentsEventConstants.Currency currency) {
            properties.put("currency", currency == null ? null : currency.name());
            return this;
        }

        public Builder<T> setContentId(String contentId) {
            properties.put("content_id", contentId);
            return this;
        }

        public Builder<T> setValue(double value) {
            properties.put("value", value);
            return this;
        }

        public Builder<T> setContents(TTContentParams... contents) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (TTContentParams content : contents) {
                list.add(content.toMap());
            }
            properties.put("contents", list);
            return this;
        }

        public Builder<T> setContentType(String contentType) {
            properties.put("content_type", contentType);
            return this;
        }

        public T build() {
            return factory.apply(eventName, properties);
        }
    }
}
