/*
 * Stand-in for Pushwoosh's TagsBundle (not served): named tag values to send.
 */
package com.pushwoosh.tags;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TagsBundle {
    private final Map<String, Object> tags;

    private TagsBundle(Map<String, Object> tags) {
        this.tags = tags;
    }

    public Map<String, Object> toMap() {
        return new LinkedHashMap<>(tags);
    }

    public static class Builder {
        private final Map<String, Object> tags = new LinkedHashMap<>();

        public Builder putList(String key, List<String> value) {
            tags.put(key, new ArrayList<>(value));
            return this;
        }

        public TagsBundle build() {
            return new TagsBundle(new LinkedHashMap<>(tags));
        }
    }
}
