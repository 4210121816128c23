// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, not served):
// no server is reached, so the config holds only the values set in-app through setDefaultsAsync;
// until then every key reads as the empty string, as in a real empty config.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Nothing can be fetched, so nothing new is activated: the task completes with false.
     */
    public Task<Boolean> fetchAndActivate() {
        // Always false; the real call fetches from the server and may activate values.
        return Tasks.forResult(false);
    }

    /**
     * Replaces the in-app values (each value's String.valueOf is kept).
     */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        for (Map.Entry<String, Object> e : defaults.entrySet()) {
            values.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    public synchronized String getString(String key) {
        final String v = values.get(key);
        return v == null ? "" : v;
    }
}
