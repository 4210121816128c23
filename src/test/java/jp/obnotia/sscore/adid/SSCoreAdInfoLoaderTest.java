/*
 * Tests how the advertising-id loader reports to its listener: a failure when Play services give
 * no id, a distinct failure when the id library's classes are absent, and success when an id is
 * already loaded. The listener gets a single Exception, with null meaning success. The provider
 * wraps the loader and hides the id when the user opted out or the id is empty.
 */
package jp.obnotia.sscore.adid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.List;

import jp.obnotia.sscore.type.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SSCoreAdInfoLoaderTest {
    private final SSCoreAdInfoLoader loader = new SSCoreAdInfoLoader(RuntimeEnvironment.getApplication());

    @Test
    public void failsOnTheMainThreadWithoutPlayServices() throws Exception {
        List<Exception> done = new ArrayList<>();
        loader.getAdInfo(e -> {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            done.add(e);
        });
        // The lookup delivers its answer on the main looper, so the test polls: up to 2000 rounds
        // of 10 ms, about 20 seconds, each draining the looper.
        for (int i = 0; i < 2000 && done.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get(0) instanceof SSCoreFailedToGetAdInfoException);
        // With no id loaded, the loader reports an empty id and treats the user as opted out.
        assertTrue(loader.adId().isEmpty());
        assertTrue(loader.isAdOptOut());
    }

    /** The loader as a device without the advertising id library loads it. */
    @Test
    public void aMissingAdvertisingIdLibraryReachesTheListener() throws Exception {
        final ClassLoader parent = getClass().getClassLoader();
        // A child-first loader: it defines the ad-info loader and its nested classes, whose names
        // begin with its name, itself, so their references into the identifier package resolve
        // here and fail; every other class, the SSCoreAdIdProvidable interface included, comes
        // from the parent.
        final ClassLoader withoutLibrary = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("com.google.android.gms.ads.identifier.")) {
                    throw new ClassNotFoundException(name);
                }
                if (!name.startsWith(SSCoreAdInfoLoader.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                // findLoadedClass keeps the same class from being defined twice, which defineClass
                // would reject.
                Class<?> c = findLoadedClass(name);
                if (c == null) {
                    try (java.io.InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        final byte[] bytes = in.readAllBytes();
                        c = defineClass(name, bytes, 0, bytes.length);
                    } catch (java.io.IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
                return c;
            }
        };
        // The cast works because the interface comes from the parent loader, while the class
        // itself is the copy defined here.
        final SSCoreAdIdProvidable loader = (SSCoreAdIdProvidable) withoutLibrary.loadClass(SSCoreAdInfoLoader.class.getName())
                .getConstructor(Context.class).newInstance(RuntimeEnvironment.getApplication());
        List<Exception> done = new ArrayList<>();
        loader.getAdInfo(done::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.get(0) instanceof SSCoreAdIdClientNotFoundException);
    }

    @Test
    public void providerHidesTheIdWhenOptedOut() throws Exception {
        SSCoreAdIdProvider provider = new SSCoreAdIdProvider(loader);
        // adInfo is written directly, as a finished load would leave it.
        loader.adInfo = Optional.of(new AdvertisingIdClient.Info("id-1", false));
        assertEquals("id-1", ((SSCoreAdId) provider.adId().unwrap()).value);
        assertFalse(provider.isAdOptOut());

        loader.adInfo = Optional.of(new AdvertisingIdClient.Info("id-1", true));
        // An opted-out user gets no id even though one was loaded.
        assertTrue(provider.adId().isEmpty());

        loader.adInfo = Optional.of(new AdvertisingIdClient.Info("", false));
        // An empty id string is likewise treated as no id.
        assertTrue(provider.adId().isEmpty());

        // Once loaded, the listener hears of success without a reload.
        List<Exception> done = new ArrayList<>();
        // With adInfo present, getAdInfo answers once, with null for success, after the main
        // looper runs.
        loader.getAdInfo(done::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done.size());
        assertEquals(null, done.get(0));
    }
}
