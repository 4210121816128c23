/*
 * Holds ad targeting labels as string key-value pairs in a concurrent map. Adding a value under an
 * existing key appends it after a comma. Readers get new map copies, one with every key given a
 * label_ prefix.
 */
package com.socdm.adgeneration;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class LabelTargeting {
    private final ConcurrentHashMap labels;

    LabelTargeting() {
        this.labels = new ConcurrentHashMap();
    }

    final void addLabel(String key, String value) {
        // TextUtils.isEmpty treats null as empty, so null or empty keys and values are ignored.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (this.labels.containsKey(key)) {
                // For example, adding ("a","x") then ("a","y") stores "x,y".
                this.labels.put(key, ((String) this.labels.get(key)) + "," + value);
                return;
            }
            this.labels.put(key, value);
        }
    }

    final void removeLabel(String key) {
        if (!TextUtils.isEmpty(key)) {
            this.labels.remove(key);
        }
    }

    final ConcurrentHashMap getLabels() {
        // Callers get a copy, so changing it leaves the stored labels unchanged.
        return new ConcurrentHashMap(this.labels);
    }

    final ConcurrentHashMap getPrefixedLabels() {
        ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) this.labels.entrySet()) {
            // "genre" becomes "label_genre", while "label_genre" is kept as is.
            concurrentHashMap.put(((String) entry.getKey()).startsWith("label_") ? (String) entry.getKey() : "label_" + ((String) entry.getKey()), (String) entry.getValue());
        }
        return concurrentHashMap;
    }

    @Override
    public String toString() {
        return this.labels.toString();
    }
}
