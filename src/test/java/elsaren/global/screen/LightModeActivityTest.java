/*
 * Tests the light-mode screen: its switch starts from the stored lightMode value, it lists one row
 * for each installed app that follows the setting, and a tap writes the new value and sends a
 * refresh broadcast.
 */
package elsaren.global.screen;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.AppRes;
import app.core.IdRes;
import app.uricache.DefaultUriCache;
import app.uricache.PackageUriCache;
import elsaren.global.shared.SharedProvider;
import elsaren.global.view.ClickSwitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightModeActivityTest {
    @Test
    public void switchStoresLightModeAndBroadcastsRefresh() {
        final Application app = RuntimeEnvironment.getApplication();
        // Stores 1 before launch, so the switch must start checked.
        new DefaultUriCache(app).writeInt("lightMode", 1);
        final PackageInfo sibling = new PackageInfo();
        sibling.packageName = "elsaren.copyhistory";
        // Registers the companion package so a second row appears.
        shadowOf(app.getPackageManager()).installPackage(sibling);

        final LightModeActivity a = Robolectric.buildActivity(LightModeActivity.class,
                new Intent(app, LightModeActivity.class)).setup().get();
        final ClickSwitch lightSwitch = a.findViewById(IdRes.lightSwitch);
        assertTrue(lightSwitch.isChecked());

        // One row per installed target: this app and its companion.
        final List<CharSequence> titles = new ArrayList<>();
        final ViewGroup list = a.findViewById(IdRes.itemContainer);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children with a title view count as rows; any other children of the container
            // are skipped.
            final TextView title = list.getChildAt(i).findViewById(IdRes.titleView);
            if (title != null) titles.add(title.getText().toString());
        }
        assertEquals(List.of(app.getString(AppRes.label_exphonebook), app.getString(AppRes.label_copyhistory)), titles);
        // Another app follows the setting, so the note that none does stays hidden.
        assertEquals(View.GONE, a.findViewById(IdRes.noItemsView).getVisibility());

        lightSwitch.performClick();
        assertFalse(lightSwitch.isChecked());
        // The new value is read back through PackageUriCache with -1 as default, so a missing key
        // fails instead of passing as 0.
        assertEquals(0, new PackageUriCache(app).readIntOr("lightMode", -1));
        final List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The refresh broadcast must be among those sent; other broadcasts may be present too.
        assertTrue(sent.stream().anyMatch(i -> "elsaren.global.REFRESH".equals(i.getAction())));
    }
}
