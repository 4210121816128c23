/*
 * Checks where app.getItem takes its GremoItem from. It uses the remote config key "<target
 * code>_greitem" when that parses, the bundled gremoMb raw JSON when the value is empty, and a
 * default GremoItem when the value is malformed. Items are compared as their Gson JSON text.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import elsaren.global.keep.GremoItem;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHelperTest {
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Resets the defaults so that a value set here does not leak into later tests, which share
        // the remote config instance.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
    }

    private GremoItem remote(String json) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(app.getAppTarget().code + "_greitem", json));
        return app.getItem();
    }

    private static String text(GremoItem i) {
        return new Gson().toJson(i);
    }

    @Test
    public void itemComesFromRemoteElseTheBundledJsonElseDefaults() {
        assertEquals("{\"rPur\":1,\"vFup\":3,\"vSup\":24}", text(remote("{\"rPur\":1,\"vFup\":3,\"vSup\":24}")));

        final String raw = app.remoteConfig.readRawResource(app, RawRes.gremoMb);
        assertEquals(text(new Gson().fromJson(raw, GremoItem.class)), text(remote("")));

        assertEquals(text(new GremoItem()), text(remote("{\"vSup\":")));
    }
}
