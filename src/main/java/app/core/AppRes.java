/*
 * Maps resource ids of the elsaren.exphonebook R class to the names the rest of the code uses, so
 * other classes need not import R. Each field holds one id: strings first, then the label,
 * summary, icon and colour of each companion app. AppRegistry builds its two AppTarget entries
 * from these values and keeps them as plain ints.
 */
package app.core;

import elsaren.exphonebook.R;

public abstract class AppRes {
    /**
     * The string ids are listed in name order from add to unsupportedVersion, so a new string can
     * be placed by its name.
     */
    public static final int add = R.string.add;
    /**
     * AgBannerAd passes this id to the ad manager's config to get its unit id, and AgNativeAd does
     * the same with ag_native_id.
     */
    public static final int ag_banner_id = R.string.ag_banner_id;
    public static final int ag_native_id = R.string.ag_native_id;
    public static final int batteryRowLabel = R.string.batteryRowLabel;
    public static final int batterySettingsFailed = R.string.batterySettingsFailed;
    public static final int billing_has = R.string.billing_has;
    public static final int billing_pending = R.string.billing_pending;
    public static final int close = R.string.close;
    public static final int fb_banner_id = R.string.fb_banner_id;
    public static final int fb_inter_id = R.string.fb_inter_id;
    public static final int fb_native_id = R.string.fb_native_id;
    public static final int infoTitle = R.string.infoTitle;
    public static final int lightModeTitle = R.string.lightModeTitle;
    public static final int noAdAvailable = R.string.noAdAvailable;
    public static final int openSettings = R.string.openSettings;
    public static final int optimizeTitle = R.string.optimizeTitle;
    public static final int otherApps = R.string.otherApps;
    public static final int remove = R.string.remove;
    public static final int rewardMessage = R.string.rewardMessage;
    public static final int selectionRejected = R.string.selectionRejected;
    public static final int settingsMessage = R.string.settingsMessage;
    public static final int settingsOpenFailed = R.string.settingsOpenFailed;
    public static final int settingsRowLabel = R.string.settingsRowLabel;
    public static final int unity_game_id = R.string.unity_game_id;
    public static final int unsupportedVersion = R.string.unsupportedVersion;
    /**
     * Each app in AppRegistry has four ids in a fixed order: a label and a summary string, then a
     * drawable icon and a colour.
     */
    public static final int label_exphonebook = R.string.label_exphonebook;
    public static final int summary_exphonebook = R.string.summary_exphonebook;
    public static final int icon_exphonebook = R.drawable.icon_exphonebook;
    public static final int color_exphonebook = R.color.color_exphonebook;
    public static final int label_copyhistory = R.string.label_copyhistory;
    public static final int summary_copyhistory = R.string.summary_copyhistory;
    public static final int icon_copyhistory = R.drawable.icon_copyhistory;
    public static final int color_copyhistory = R.color.color_copyhistory;
}
