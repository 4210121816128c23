/*
 * Re-exports three raw resource ids of the app's R class as constants.
 */
package app.core;

import elsaren.exphonebook.R;

public abstract class RawRes {
    public static final int gremoCp = R.raw.gremo_cp;
    public static final int gremoEs = R.raw.gremo_es;
    public static final int gremoMb = R.raw.gremo_mb;
}
