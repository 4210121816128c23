/*
 * Maps dimension ids from the app's R to the names the code uses.
 */
package app.core;

import elsaren.exphonebook.R;

public abstract class DimenRes {
    public static final int dialogIcon = R.dimen.dialog_icon;
    public static final int bannerSideMargin = R.dimen.banner_side_margin;
}
