package app.core;

import elsaren.exphonebook.R;

public abstract class ResourceIdsB {
    public static final int secondResId = R.dimen.banner_side_margin;
}
