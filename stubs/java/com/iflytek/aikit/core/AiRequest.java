// Stand-in for the iFlytek AIKit SDK (com.iflytek.aikit.core, offline TTS engine; native libraries and licence server not available here).
package com.iflytek.aikit.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class AiRequest {
    private final Map<String, Object> values;

    private AiRequest(Map<String, Object> values) {
        this.values = values;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public Builder param(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder text(String key, String value) {
            values.put(key, value);
            return this;
        }

        public AiRequest build() {
            return new AiRequest(new LinkedHashMap<>(values));
        }
    }
}
