package elsaren.exphonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.core.AppRegistry;
import app.core.FileIo;
import app.core.IdRes;
import app.core.LocaleUtils;

/** The main screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The one permission every request and answer here carries; answer() reports its result in the
     * same position.
     */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // FirebaseRemoteConfig is a singleton, so defaults set by withRemoteItem would otherwise
        // stay in effect for the next test.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
    }

    private static boolean shown(MainActivity a, int id) {
        // Assumes the id is in the layout: a missing view throws NullPointerException rather than
        // reading as hidden.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void answer(MainActivity a, boolean granted) {
        // Request code 1 is the one the screen uses when it asks, as
        // grantingContactsTurnsTheScreenOn checks.
        a.onRequestPermissionsResult(1, CONTACTS, new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Runs whatever the callback posts to the main looper, so the visibility checks that
        // follow see the updated screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantingContactsTurnsTheScreenOn() {
        // Denied before the activity is built, so the first render shows only the disable control.
        shadowOf(app).denyPermissions(CONTACTS);
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(a, R.id.disable));
        assertFalse(shown(a, R.id.enable) || shown(a, R.id.next) || shown(a, R.id.start) || shown(a, R.id.dl));

        a.findViewById(R.id.disable).performClick();
        final ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, req.requestCode);
        assertEquals(Manifest.permission.READ_CONTACTS, req.requestedPermissions[0]);

        // Granted on the app as well as in the results array, so a screen that re-reads the
        // permission agrees with the answer.
        shadowOf(app).grantPermissions(CONTACTS);
        answer(a, true);
        assertFalse(shown(a, R.id.disable));
        assertTrue(shown(a, R.id.enable) && shown(a, R.id.next) && shown(a, R.id.dl));
        assertFalse(shown(a, R.id.start));
        assertEquals(app.getString(R.string.enabled_start_app), ShadowToast.getTextOfLatestToast());
    }

    private void click(MainActivity a) {
        a.findViewById(R.id.disable).performClick();
    }

    private void rationale(boolean show) {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CONTACTS[0], show);
    }

    @Test
    public void refusalsCancelUntilItCanNoLongerBeAskedThenSettingsAreOffered() {
        shadowOf(app).denyPermissions(CONTACTS);
        // DENY then DENY, DENY then NONE, NONE then DENY: only the views are re-checked; the
        // last step, NONE then NONE, means the system won't ask again.
        final boolean[][] steps = {{true, true}, {true, false}, {false, true}, {false, false}};
        // Declared outside the loop because the activity from the last step, the one that offers
        // settings, is used after it.
        MainActivity a = null;
        for (boolean[] st : steps) {
            // A fresh activity per step, so each refusal starts from the same state.
            a = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The rationale flag is set once before the request and once before the refusal; the
            // screen sees both values.
            rationale(st[0]);
            click(a);
            rationale(st[1]);
            answer(a, false);
            assertTrue(shown(a, R.id.disable));
            // ShadowDialog keeps the latest dialog for the whole test, so a null here also proves
            // no earlier step showed one.
            if (st[0] || st[1]) assertNull(ShadowDialog.getLatestDialog());
        }
        final AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertEquals(app.getString(R.string.plz_enable_contact), shadowOf(d).getMessage());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        // Code 2 keeps the settings round trip apart from the permission request, which uses 1.
        assertEquals(2, settings.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:elsaren.exphonebook", settings.intent.getDataString());

        shadowOf(app).grantPermissions(CONTACTS);
        // The settings screen returns RESULT_CANCELED, so the screen must re-check the permission
        // itself rather than trust the result code.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(a, R.id.enable));
        assertFalse(shown(a, R.id.disable));
    }

    private void installCompanion() {
        // A package, an activity and a MAIN/LAUNCHER filter for it are all needed for a launch
        // intent for the package to resolve.
        final PackageInfo info = new PackageInfo();
        info.packageName = "elsaren.copyhistory";
        shadowOf(app.getPackageManager()).installPackage(info);
        final ComponentName main = new ComponentName("elsaren.copyhistory", "elsaren.copyhistory.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        final IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, f);
    }

    private Intent nextStarted() {
        // Each call takes the next started intent off the queue, so calls must follow the order of
        // the clicks.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void linksOpenSettingsExActivityTheCompanionAndItsStorePage() {
        shadowOf(app).grantPermissions(CONTACTS);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(a, R.id.dl));
        a.findViewById(R.id.dl).performClick();
        assertEquals("market://details?id=elsaren.copyhistory", nextStarted().getDataString());
        // Nothing handles market://: the web page instead.
        shadowOf(app).checkActivities(true);
        final Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=elsaren.copyhistory"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        a.findViewById(R.id.dl).performClick();
        assertEquals(web.getDataString(), nextStarted().getDataString());
        // Switched off again so the later settings and launch intents need no resolver.
        shadowOf(app).checkActivities(false);

        a.findViewById(R.id.detail).performClick();
        final Intent details = nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:elsaren.exphonebook", details.getDataString());
        a.findViewById(R.id.detail).performLongClick();
        assertEquals(ExActivity.class.getName(), nextStarted().getComponent().getClassName());

        installCompanion();
        // Rebuilt after the install, as the screen picks between start and dl when it is created.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(a, R.id.start));
        assertFalse(shown(a, R.id.dl));
        a.findViewById(R.id.start).performClick();
        final Intent launch = nextStarted();
        assertEquals("elsaren.copyhistory", launch.getComponent().getPackageName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static ListView listIn(Dialog d) {
        return find(d.getWindow().getDecorView());
    }

    private static ListView find(View v) {
        // Depth-first; returns the first ListView found, or null when the tree has none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                final ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    private static Dialog menu(MainActivity a, int id) {
        shadowOf(a).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the latest dialog of the test, which is an older one if the menu item shows
        // none.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void menuSetsTheLanguageListsOtherAppsAndOpensPolicyAndReview() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView langs = listIn(menu(a, R.id.menu_language));
        // indexOf gives -1 if "ja" is not among SUPPORTED_LANGUAGES, and the click would then miss
        // every row.
        final int ja = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES).indexOf("ja");
        langs.performItemClick(null, ja, ja);
        final File saved = new File(app.getFilesDir(), "locale_set.txt");
        assertEquals("ja", FileIo.readText(saved));
        final Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Built from the restart intent, so the new activity starts as the screen asked.
        a = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("ja", a.getResources().getConfiguration().getLocales().get(0).getLanguage());

        final AlertDialog again = (AlertDialog) menu(a, R.id.menu_language);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button on the language dialog clears the choice: the saved file goes and
        // the next start uses the app's default locale.
        assertFalse(saved.exists());
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(app.getResources().getConfiguration().getLocales().get(0), a.getResources().getConfiguration().getLocales().get(0));

        final ListView others = listIn(menu(a, R.id.menu_dev_app));
        assertEquals(1, others.getAdapter().getCount());
        final View row = others.getAdapter().getView(0, null, others);
        assertEquals(app.getString(AppRegistry.copyHistoryTarget.labelRes), ((TextView) row.findViewById(IdRes.itemTitle)).getText().toString());
        others.performItemClick(row, 0, 0);
        assertEquals("market://details?id=elsaren.copyhistory", nextStarted().getDataString());

        shadowOf(a).clickMenuItem(R.id.menu_policy);
        assertEquals("https", nextStarted().getData().getScheme());
        shadowOf(a).clickMenuItem(R.id.menu_review);
        assertEquals("market://details?id=elsaren.exphonebook", nextStarted().getDataString());
    }

    private MainActivity withRemoteItem(String json) {
        // Must be set before setup, since withRemoteItem builds the activity straight after.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("mb_greitem", json));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void updateButtonIsWiredOnlyWhenTheDeviceReachesVSup() {
        // vSup 99 is above the running SDK: the button stays hidden and gets no listener.
        View btn = withRemoteItem("{\"vSup\":99}").findViewById(R.id.updateButton);
        assertEquals(View.GONE, btn.getVisibility());
        assertFalse(btn.hasOnClickListeners());

        // vSup 35 is reached here, so the listener is set even though the button stays hidden.
        btn = withRemoteItem("{\"vSup\":35}").findViewById(R.id.updateButton);
        assertEquals(View.GONE, btn.getVisibility());
        btn.performClick();
        assertEquals("market://details?id=elsaren.exphonebook", nextStarted().getDataString());
    }
}
