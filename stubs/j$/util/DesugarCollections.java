// Stand-in for j$.util.DesugarCollections, a piece of the Android desugaring runtime (not usable on a
// JVM): hands on to java.util.Collections.
package j$.util;

import java.util.Collections;
import java.util.Set;

public final class DesugarCollections {
    private DesugarCollections() {
    }

    public static <T> Set<T> synchronizedSet(Set<T> set) {
        return Collections.synchronizedSet(set);
    }
}
