package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Fills the app select lists with AppEntry rows sorted by label. Runs on a pool thread.
 */
public class AppLister {
    private final BaseApplication app;

    public AppLister(BaseApplication app) {
        this.app = app;
    }

    /**
     * Launchable installed apps that are not in ConfigCommon.apps yet.
     */
    public void listInstalled(List items, Context context) {
        // exclude is null, so only the configured apps are left out.
        listChoices(items, context, app.getConfig().apps, null);
    }

    /**
     * The packages in ConfigCommon.apps, installed or not.
     */
    public void listConfigured(List items) {
        listSelected(items, app.getConfig().apps);
    }

    /**
     * One row per given package; a package that is not installed shows its name as label.
     */
    public void listSelected(List items, Collection selected) {
        final PackageManager pm = app.getPackageManager();
        final List<AppEntry> found = new ArrayList<>();
        // Every element must be a String package name; anything else fails the cast.
        for (Object name : selected) {
            // Used as is when the package is not installed and the lookup throws.
            CharSequence label = (String) name;
            try {
                label = pm.getApplicationLabel(pm.getApplicationInfo((String) name, 0));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            found.add(new AppEntry((String) name, label));
        }
        addSorted(items, found);
    }

    /**
     * Launchable installed apps, less the packages in selected and in exclude (null excludes none).
     */
    public void listChoices(List items, Context context, Collection selected, Collection exclude) {
        final PackageManager pm = context.getPackageManager();
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final HashSet<String> seen = new HashSet<>();
        final List<AppEntry> found = new ArrayList<>();
        // Only activities with a launcher entry, so apps without an icon in the launcher never
        // appear.
        for (ResolveInfo ri : pm.queryIntentActivities(launcher, 0)) {
            final String name = ri.activityInfo.packageName;
            // An app with several launcher activities gets one row.
            if (seen.add(name) && !selected.contains(name) && (exclude == null || !exclude.contains(name))) {
                found.add(new AppEntry(name, ri.loadLabel(pm)));
            }
        }
        addSorted(items, found);
    }

    /**
     * Sorts found in place, then appends it.
     */
    private static void addSorted(List items, List<AppEntry> found) {
        Collections.sort(found, new Comparator<AppEntry>() {
            @Override
            public int compare(AppEntry a, AppEntry b) {
                // Case is ignored; a null label compares as the text "null".
                return String.valueOf(a.label).compareToIgnoreCase(String.valueOf(b.label));
            }
        });
        // Appended after what items already holds; earlier rows are neither cleared nor re-sorted.
        items.addAll(found);
    }
}
