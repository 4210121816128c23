/*
 * Kept data item with three ints, where isNotReal is true unless rPur equals 1.
 */
package elsaren.global.keep;

import androidx.annotation.Keep;

@Keep
public class GremoItem {
    public int rPur;
    public int vFup;
    public int vSup;

    public boolean isNotReal() {
        return rPur != 1;
    }
}
