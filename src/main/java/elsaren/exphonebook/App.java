/*
 * Supplies the application's identity, its settings object and a read grant for the copy history
 * package. initServices opens the preferences store through ConfigBase.openDB and then calls
 * storeValue, which loads ConfigCommon from that store. getConfig and readSetting return the
 * loaded object, and removeValue writes it back. getConfig returns null until initServices has
 * run.
 */
package elsaren.exphonebook;

import android.content.Intent;
import android.net.Uri;

import app.core.AppRegistry;
import app.core.BaseApplication;
import app.prefs.LoaderPreferences;

import elsaren.global.keep.ConfigBase;

public class App extends BaseApplication
{
    private ConfigCommon config;
    private LoaderPreferences prefs;

    @Override
    public String getVersionName()
    {
        return "1.4";
    }

    @Override
    public ConfigCommon getConfig()
    {
        return config;
    }

    public void grantCopyHistoryPermission()
    {
        // Gives the named package read access to this content URI. The prefix flag extends the
        // grant to every URI that starts with it, and the persistable flag lets the receiver keep
        // the grant.
        grantUriPermission("elsaren.copyhistory", Uri.parse("content://elsaren.exphonebook.read"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION|Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
    }

    @Override
    public String getAppId()
    {
        return "elsaren.exphonebook";
    }

    @Override
    public AppRegistry.AppTarget getAppTarget()
    {
        return AppRegistry.exPhoneBookTarget;
    }

    @Override
    public Object readSetting(String key)
    {
        // The key is ignored, so every lookup returns the whole settings object.
        return getConfig();
    }

    @Override
    public boolean isBillingEnabled()
    {
        return false;
    }

    @Override
    public void initServices()
    {
        prefs = ConfigBase.openDB(this);
        // This must follow the openDB assignment, because storeValue reads from prefs.
        storeValue(null);
    }

    @Override
    public void storeValue(String key)
    {
        // The key is ignored, so each call reloads the whole settings object from prefs.
        config = ConfigCommon.getInstance(prefs);
    }

    @Override
    public void removeValue(String key)
    {
        // The key is ignored, so each call saves the whole current settings object.
        getConfig().saveInstance();
    }
}
