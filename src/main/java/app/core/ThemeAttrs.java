/*
 * Re-exports the app's colorPrimaryDark theme attribute id as a constant.
 */
package app.core;

import elsaren.exphonebook.R;

public abstract class ThemeAttrs {
    public static final int colorPrimaryDark = R.attr.colorPrimaryDark;
}
