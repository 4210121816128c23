package app.core;

import elsaren.exphonebook.R;

public abstract class ResourceIdsF {
    public static final int firstResId = R.raw.gremo_cp;
    public static final int secondResId = R.raw.gremo_es;
    public static final int thirdResId = R.raw.gremo_mb;
}
