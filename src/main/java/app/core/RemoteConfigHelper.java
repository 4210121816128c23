/*
 * Reads Firebase Remote Config values, setting it up on first use and falling back to local data.
 * The first access initializes FirebaseApp, gets the instance and starts fetchAndActivate. That
 * call is asynchronous, so reads made just after may still see earlier or default values.
 * getString returns "" when the instance is missing or throws, and getStringOrDefault treats "" as
 * absent. loadGremoItem prefers remote JSON under the app code's "_greitem" key over a bundled raw
 * resource and returns a non-null item in all cases.
 */
package app.core;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.io.InputStream;

import elsaren.global.keep.GremoItem;
import elsaren.global.keep.JApCode;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;

public class RemoteConfigHelper {
    private final BaseApplication context;
    private FirebaseRemoteConfig remoteConfig;
    private final Gson gson = new Gson();

    public RemoteConfigHelper(BaseApplication context) {
        this.context = context;
    }

    private void initRemoteConfig() {
        if (this.remoteConfig == null) {
            try {
                FirebaseApp.initializeApp(this.context);
                this.remoteConfig = FirebaseRemoteConfig.getInstance();
                // The nested initRemoteConfig call inside fetchConfig returns at once because
                // remoteConfig is already assigned.
                fetchConfig();
            } catch (Exception e) {
                CoreUtils.logException(e);
            }
        }
    }

    public void fetchConfig() {
        initRemoteConfig();
        try {
            // If setup failed, remoteConfig is null here; the resulting exception is logged and
            // ignored.
            this.remoteConfig.fetchAndActivate();
        } catch (Exception e) {
            CoreUtils.logException(e);
        }
    }

    public String getString(String key) {
        initRemoteConfig();
        try {
            return this.remoteConfig != null ? this.remoteConfig.getString(key) : "";
        } catch (Exception e) {
            CoreUtils.logException(e);
            return "";
        }
    }

    public String getStringOrDefault(String key, String defaultValue) {
        String value = getString(key);
        return !CoreUtils.isEmptyText(value) ? value : defaultValue;
    }

    public GremoItem loadGremoItem() {
        JApCode appCode = this.context.getAppTarget().code;
        // The key is the code's string form followed by "_greitem".
        String key = appCode + "_greitem";
        GremoItem result = null;

        switch (appCode) {
            case mb:
                result = (GremoItem) loadFromJson(key, RawRes.gremoMb, GremoItem.class);
                break;
            case es:
                result = (GremoItem) loadFromJson(key, RawRes.gremoEs, GremoItem.class);
                break;
            case cp:
                result = (GremoItem) loadFromJson(key, RawRes.gremoCp, GremoItem.class);
                break;
        }

        // A code with no case above, or a failed load, gives a fresh default GremoItem.
        return result == null ? new GremoItem() : result;
    }

    @SneakyThrows
    String readRawResource(BaseApplication context, int id) {
        InputStream stream = context.getResources().openRawResource(id);
        String content = IOUtils.toString(stream, CoreUtils.UTF8);
        CoreUtils.closeQuietly(stream);
        return content;
    }

    Object loadFromJson(String remoteKey, int rawResourceId, Class<?> clazz) {
        try {
            String remoteValue = getStringOrDefault(remoteKey, null);
            // A non-empty remote value wins; otherwise the bundled JSON is parsed. Parse errors
            // are logged and yield null.
            String json = !CoreUtils.isEmptyText(remoteValue) ?
                    remoteValue : readRawResource(this.context, rawResourceId);
            return this.gson.fromJson(json, clazz);
        } catch (Exception e) {
            CoreUtils.logException(e);
            return null;
        }
    }
}
