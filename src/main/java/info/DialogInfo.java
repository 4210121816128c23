package info;

import android.text.TextUtils;

/**
 * One entry of the info list, read from a row of the info CSV.
 */
public class DialogInfo {
    /** Bit of flags: the entry is important, shown with the alert icon and counted for everyone. */
    public static final int IMPORTANT = 0x1;

    public int id;
    /**
     * A bit set. Only IMPORTANT is read here.
     */
    public int flags;
    public String title;
    public String subtitle;
    public String message;
    /**
     * dateMillis feeds the unread check, and dateText is the form shown to the user.
     */
    public long dateMillis;
    public String dateText;
    /** The package whose store page the entry's badge opens. */
    public String arg;

    public int getIconRes() {
        return (flags & IMPORTANT) != 0 ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info;
    }

    /**
     * The badge opens arg's store page, so it is shown only when arg names a package.
     */
    public boolean hasBadge() {
        return !TextUtils.isEmpty(arg);
    }
}
