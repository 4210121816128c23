/*
 * Maps layout ids of the elsaren.exphonebook R class to camel-case names, so code here can inflate
 * them without importing R. Each field copies one R.layout id, and the fields are kept in name
 * order.
 */
package app.core;

import elsaren.exphonebook.R;

public abstract class LayoutRes {
    public static final int activityAd = R.layout.activity_ad;
    public static final int activityOptimize = R.layout.activity_optimize;
    public static final int activityTrial = R.layout.activity_trial;
    public static final int adPanel = R.layout.ad_panel;
    public static final int appChoice = R.layout.app_choice;
    public static final int appSelect = R.layout.app_select;
    public static final int dialogInfo = R.layout.dialog_info;
    public static final int dialogSettings = R.layout.dialog_settings;
    public static final int dialogUpdate = R.layout.dialog_update;
    public static final int glInfoLayout = R.layout.gl_info_layout;
    public static final int inCancelLayout = R.layout.in_cancel_layout;
    public static final int itemApp = R.layout.item_app;
    public static final int jdbgLayout = R.layout.jdbg_layout;
    public static final int lightModeItem = R.layout.light_mode_item;
    public static final int lightModeLayout = R.layout.light_mode_layout;
    public static final int optimizeRow = R.layout.optimize_row;
    /**
     * AppListAdapter inflates this layout only when it has no recycled row. The layout must
     * contain the itemTitle, itemSubtitle and check views that the adapter fills.
     */
    public static final int screensAppRow = R.layout.screens_app_row;
    public static final int screensInfoRow = R.layout.screens_info_row;
    public static final int splashLayout = R.layout.splash_layout;
    public static final int subsBeforeLayout = R.layout.subs_before_layout;
    public static final int subsLayout = R.layout.subs_layout;
}
