/*
 * Keeps the settings as one Gson JSON string under the key "CC" in LoaderPreferences. getInstance
 * restores an instance from that string, or creates one, and then attaches the store and the Gson
 * object. saveInstance serialises the instance back under the same key.
 */
package elsaren.exphonebook;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import app.prefs.LoaderPreferences;

import elsaren.global.keep.ConfigBase;

@Keep
public class ConfigCommon extends ConfigBase
{
    private static final String KEY = "CC";

    /**
     * These fields are transient, so Gson leaves them out of the saved JSON.
     */
    private transient Gson gson;
    private transient LoaderPreferences prefs;

    public static ConfigCommon getInstance(final LoaderPreferences prefs)
    {
        final Gson gson = new Gson();
        String json = prefs.getString(KEY, "");
        final ConfigCommon c;

        // A missing or empty stored value gives a fresh default instance.
        if(!TextUtils.isEmpty(json))
            c = gson.fromJson(json, ConfigCommon.class);
        else
            c = new ConfigCommon();

        // This is set after deserialising because Gson never fills transient fields.
        c.prefs = prefs;
        c.gson = gson;
        return c;
    }

    @Override
    protected LoaderPreferences db()
    {
        return prefs;
    }

    public void saveInstance()
    {
        prefs.put(KEY, gson.toJson(this));
    }
}
