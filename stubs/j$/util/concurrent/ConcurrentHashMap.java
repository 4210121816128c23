// Stand-in for j$.util.concurrent.ConcurrentHashMap, a piece of the Android desugaring runtime (not
// usable on a JVM): hands on to java.util.concurrent.ConcurrentHashMap.
package j$.util.concurrent;

import java.util.Map;

public class ConcurrentHashMap<K, V> extends java.util.concurrent.ConcurrentHashMap<K, V> {
    public ConcurrentHashMap() {
        super();
    }

    public ConcurrentHashMap(Map<? extends K, ? extends V> map) {
        super(map);
    }
}
