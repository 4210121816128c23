/*
 * Decides whether the device needs battery-optimization steps and whether they are all done.
 * computeOptFlags counts the vendor intents from getIntents that resolve on this device and, among
 * those, the ones whose component hash is stored in glOptTap. It counts one more step when
 * isOptimizeBrand matches and the app is not ignoring battery optimizations. Bit 0x1 means at
 * least one step applies; bit 0x2 means every counted step is stored, or glOptWC is set.
 */
package app.core;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

import elsaren.global.screen.OptimizeActivity;

public abstract class DeviceBrands extends OptimizeIntents {
    public static final int SEED = 1491946873;

    public static int computeOptFlags(BaseApplication app) {
        PackageManager packageManager = app.getPackageManager();
        int intentCount = 0;
        int savedCount = 0;
        boolean hasBrandIntent = false;

        if (packageManager != null) {
            for (Intent intent : getIntents()) {
                if (canResolve(packageManager, intent)) {
                    intentCount++;
                    // Stored entries are keyed by componentHash, the hash of the target class
                    // name, so a stored value only matches an intent aimed at the same class.
                    if (app.getConfig().glOptTap.contains(componentHash(intent))) {
                        savedCount++;
                    }
                    hasBrandIntent = true;
                }
            }
        }

        // This step raises intentCount but never savedCount, so whenever it applies the counts
        // differ and 0x2 can only come from glOptWC.
        boolean isPowerSaverNeeded = isOptimizeBrand(app) && !OptimizeActivity.isIgnoringBattery(app);
        if (isPowerSaverNeeded) {
            intentCount++;
        }

        int flags = 0;
        if (hasBrandIntent || isPowerSaverNeeded) {
            flags |= 0x1;
        }

        // Example: two resolvable intents, both stored, and no power-saver step gives 2==2, so the
        // flags are 0x3; with nothing resolvable and no power-saver step, 0==0 gives 0x2 alone.
        if (intentCount == savedCount || app.getConfig().glOptWC) {
            flags |= 0x2;
        }

        return flags;
    }

    /**
     * Returns false on a null manager or on any exception; MATCH_DEFAULT_ONLY limits matches to
     * activities that accept the default category.
     */
    public static boolean canResolve(PackageManager packageManager, Intent intent) {
        try {
            if (packageManager != null &&
                    packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static int componentHash(Intent intent) {
        ComponentName componentName = intent.getComponent();
        // Intents without an explicit component all hash the empty string, which is 0, so they
        // share one key.
        String className = componentName == null ? "" : componentName.getClassName();
        return className.hashCode();
    }

    public static boolean isOptimizeBrand(BaseApplication app) {
        // The list alternates a brand name and a match type; a non-empty remote "opt_brands2"
        // value replaces the built-in list completely.
        String brandsConfig = app.remoteConfig.getStringOrDefault("opt_brands2",
                "10.Or,0,A-gold,0,Acer,1,Alcatel,0,Amoi,0,asus,0,BBK,1,Coolpad,0,Cubot,0,Doogee,0,Gfive,0,Haier,0,Hisense,0,Honor,0,huawei,0,Infinix,0,iQOO,0,KONKA,0,Leeco,0,LENOVO,0,Letv,0,LGE,1,Meitu,0,Meizu,0,Motorola,0,Ningbo,0,oneplus,0,oppo,0,POCO,0,Realme,0,Redmi,0,samsung,0,Smartisan,0,TCL,1,TCT,1,Tecno,0,TP-Link,0,UMIDIGI,0,vivo,0,Vsun,0,Wasam,0,X-TIGI,0,xiaomi,0,ZenFone,0,Zopo,0,ZTE,1,Zuk,1,Blu,2,Walton,0,Symphony,0,X-TIGI,0,Pantech,0,KT Tech,0,BenQ,0,DBTel,0,Dopod,0,Foxconn,0,Gigabyte,0,HTC,1"
        );

        String manufacturer;
        try {
            manufacturer = CoreUtils.nullToEmpty(Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            CoreUtils.logException(e);
            manufacturer = "";
        }

        String brand;
        try {
            brand = CoreUtils.nullToEmpty(Build.BRAND).toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            CoreUtils.logException(e);
            brand = "";
        }

        String[] brandPairs = brandsConfig.split(",");
        // Reads pairs, so an odd trailing entry is ignored. Both sides are lower-cased, making
        // matches case-insensitive: type 1 is a prefix match, type 2 is an exact match, type 0 is
        // a substring match, and any other value matches nothing. For example "Blu,2" matches only
        // a manufacturer or brand of exactly "blu", while "Acer,1" also matches "acer inc".
        for (int i = 0; i < brandPairs.length / 2; i++) {
            String name = CoreUtils.nullToEmpty(brandPairs[i * 2]).toLowerCase(Locale.ROOT);
            int matchType = NumberParser.parseInt(brandPairs[i * 2 + 1], 9);

            switch (matchType) {
                case 1:
                    if (manufacturer.startsWith(name) || brand.startsWith(name)) {
                        return true;
                    }
                    break;
                case 2:
                    if (manufacturer.equals(name) || brand.equals(name)) {
                        return true;
                    }
                    break;
                case 0:
                    if (manufacturer.contains(name) || brand.contains(name)) {
                        return true;
                    }
                    break;
            }
        }

        return false;
    }
}
