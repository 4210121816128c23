package app.core;

/**
 * One row of the app select screens: the package, its label and whether the row is checked.
 */
public class AppEntry {
    public final String packageName;
    public final CharSequence label;
    /**
     * Starts false; the only field that may change after construction.
     */
    public boolean checked;

    public AppEntry(String packageName, CharSequence label) {
        this.packageName = packageName;
        this.label = label;
    }
}
