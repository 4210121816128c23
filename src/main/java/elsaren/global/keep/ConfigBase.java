/*
 * Holds common settings as public fields. The use counter for rating lives in the common
 * LoaderPreferences store reached through db(), and its methods are synchronized on the instance.
 * onUpdateBase and updateFrom compare verBase with a given version to detect updates, and
 * isUpdateLower compares a local version with a server version.
 */
package elsaren.global.keep;

import android.content.Context;

import androidx.annotation.Keep;

import app.core.TimeFormats;

import java.util.HashMap;
import java.util.HashSet;

import app.prefs.LoaderPreferences;

@Keep
abstract public class ConfigBase {

    public static LoaderPreferences openDB(Context c) {
        // Opens the preference store named common.
        return LoaderPreferences.open(c, "common");
    }

    protected abstract LoaderPreferences db();

    public int glMDK;

    public int verBase;

    public String msTryPur;
    public int verLocal;

    /**
     * Defaults to the creation time of this object, in milliseconds.
     */
    public long msNew = System.currentTimeMillis();

    public long msChkInfo;
    public long msSeeUpd;
    public long msChkUpd;

    public long msChkBuy;
    public long alcool;

    public String lang;
    public boolean inReal = true;


    public synchronized void addUseRate() {
        // Counts up only while rated is 0, for example from 4 to 5. Once rated is nonzero, the
        // counter stays frozen.
        if(rated == 0) db().put("useRate", useRate()+1);
    }

    public synchronized void clearUseRate() {
        db().put("useRate", 0);
    }

    public synchronized int useRate() {
        return db().getInt("useRate", 0);
    }

    public synchronized void addUseRateDebug() {
        // Sets the counter straight to 99999.
        db().put("useRate", 99999);
    }

    public long msRate;
    public int rated = 0;
    public double verMak;

    public boolean over1 = false;

    public boolean glOpt = true;
    public boolean glOptWC = false;
    public HashSet<Integer> glOptTap = new HashSet<>();
    public boolean glDeepInput = true;

    public boolean glHideOnDlg;


    public HashSet<String> apps = new HashSet<>();
    public HashSet<String> appsUse = new HashSet<>();
    public boolean disNoApp = false;

    public boolean adRem = true;
    public boolean boot = true;

    /** 購入情報 */
    public HashSet<String> pur = new HashSet<>();
    public HashMap<String, Long> purMsHis = new HashMap<>();

    public HashSet<Integer> glInfo = new HashSet<>();


    protected void onNewCommon() {
        over1 = true;
    }

    protected void onUpdateCommon() {
    }

    public final boolean onUpdateBase(int ver) {
        // On a version change, msChkInfo is reset only if a previous version was recorded. Then
        // ver is stored, glHideOnDlg is cleared and true is returned; the same version returns
        // false.
        if (verBase != ver) {
            if (verBase > 0) msChkInfo = 0;
            verBase = ver;
            glHideOnDlg = false;
            return true;
        }
        return false;
    }

    public static boolean isUpdateLower(int local, int server) {
        // True only when a local version is known and lower, for example 3 against 5 gives true
        // and 0 against 5 gives false.
        return local > 0 && local < server;
    }

    public final boolean updateFrom(int ver) {
        // True when a base version is recorded and does not exceed ver, for example verBase 7 with
        // ver 9.
        return verBase > 0 && verBase <= ver;
    }

    public synchronized String rateDebug() {
        return "rated=" + rated + " msRate=" + TimeFormats.formatElapsed(msRate) + " useRate=" + useRate();
    }

}
