/*
 * Abstract base for ad owners tied to one BaseActivity. The constructor keeps the activity, its
 * application instance and the creation time. Subclasses must handle onAdEvent, while the release
 * and shown callbacks do nothing by default.
 */
package elsaren.global.ads;

import app.core.BaseApplication;
import elsaren.global.screen.BaseActivity;

abstract public class AdBase {

    /** アプリ */
    public final BaseApplication host;
    public final BaseActivity activity;

    /**
     * Wall-clock milliseconds at construction.
     */
    final long createdTime;

    AdBase(BaseActivity activity) {
        this.activity = activity;
        this.host = activity.getAppInstance();
        this.createdTime = System.currentTimeMillis();
    }

    public abstract void onAdEvent(BaseAd ad, boolean success, boolean show);

    public void onAdReleased(BaseAd ad) {}

    public void onAdShown(BaseAd ad, boolean success, long hideTime) {}

}
