/*
 * Base for screen ad controllers that keep a priority-ordered list of ViewAds and relay lifecycle
 * calls to registered AdListeners. load builds the list once through fillAds and then calls the
 * onLoad hook. pauseAds, resumeAds and destroy notify listeners first, then the ads, and end with
 * the matching hook. Every public entry point does nothing when isAvailable is false.
 */
package elsaren.global.ads;

import java.util.ArrayList;
import java.util.Collections;

import elsaren.global.screen.BaseActivity;
import callbacks.AdViewCallback;

public abstract class BaseInlineAdController extends AdBase implements AdViewCallback {
    ArrayList<ViewAd> ads;
    private final ArrayList<AdListener> callbacks = new ArrayList<>();
    private boolean canLoad = true;

    public BaseInlineAdController(BaseActivity activity) {
        super(activity);
    }

    private void ensureAds() {
        if (ads == null) {
            ads = new ArrayList<>();
            fillAds();
            // Shuffling before the stable sort randomizes the order of ads that share a priority.
            Collections.shuffle(ads);
            Collections.sort(ads, new PriorityComparator());
        }
    }

    /**
     * This is only valid during fillAds, once ads exists. A null ad is not added and is returned
     * unchanged, so applyPriorities gives it no priority.
     */
    final ViewAd addAd(ViewAd v) {
        if (v != null) {
            ads.add(v);
        }
        return v;
    }

    /**
     * 当インスタンスが利用可能か
     */
    abstract boolean isAvailable();

    @Override
    public final void destroy() {
        if (!isAvailable()) {
            return;
        }
        // Listeners get onDone, then the list is cleared, so a later destroy does not notify them
        // again.
        synchronized (callbacks) {
            for (AdListener listener : callbacks) {
                listener.onDone();
            }
            callbacks.clear();
        }
        if (ads != null) {
            for (ViewAd ad : ads) {
                ad.destroy();
            }
        }
        onDestroyed();
    }

    abstract void fillAds();

    public final void addCallback(AdListener listener) {
        synchronized (callbacks) {
            callbacks.add(listener);
        }
    }

    /**
     * canLoad lets one state-change post through until allowLoad reopens it; a dead activity gets
     * no post.
     */
    final void scheduleLoad(final boolean b) {
        if (canLoad && !activity.isDead()) {
            canLoad = false;
            // onStateChanged runs later on the main handler, not inside the caller.
            host.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.onStateChanged(b);
                }
            });
        }
    }

    final void allowLoad() {
        canLoad = true;
    }

    public final void load() {
        if (!isAvailable()) {
            return;
        }
        ensureAds();
        onLoad();
    }

    public void onLoad() {

    }

    public void onDestroyed() {

    }

    public void onPaused() {

    }

    public void onResumed() {

    }

    /**
     * Listeners get onStop, then each ad gets onLoadEnd.
     */
    public final void pauseAds() {
        if (!isAvailable()) {
            return;
        }

        synchronized (callbacks) {
            for (AdListener listener : callbacks) {
                listener.onStop();
            }
        }

        if (ads != null) {
            for (ViewAd b : ads) {
                b.onLoadEnd();
            }
        }

        onPaused();
    }

    public void onVisibilityChanged(boolean hidden) {

    }

    /**
     * Listeners get onStart, then each ad gets onLoadStart.
     */
    public final void resumeAds() {
        if (!isAvailable()) {
            return;
        }

        synchronized (callbacks) {
            for (AdListener listener : callbacks) {
                listener.onStart();
            }
        }

        if (ads != null) {
            for (ViewAd b : ads) {
                b.onLoadStart();
            }
        }

        onResumed();
    }

    abstract void onAdReady(ViewAd v, boolean ready);

    abstract void bindAdView(ViewAd ad, ViewAd.AdPresenter listener);
}
