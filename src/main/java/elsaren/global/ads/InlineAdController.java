/*
 * Shows one banner or native ad at a time in the screen's ad area. fillAds builds the list from
 * the priority config, and showNext walks it with index. It keeps the current ad until that ad is
 * released, shows the next ready ad, asks idle ads to load, and skips errored, cached or released
 * entries. At the end of the list, released ads are recreated in place and the walk starts over;
 * failing that, the first uncached ad is shown. Ad events, readiness, resume and becoming visible
 * all lead to restart, which resets index to 0.
 */
package elsaren.global.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.CoreUtils;
import app.core.IdRes;
import app.core.LayoutRes;
import elsaren.global.screen.BaseActivity;
import widget.AdContainer;

import java.util.HashSet;

import elsaren.global.view.LineArea;

/**
 * AdManager経由で広告を表示する
 */
public class InlineAdController extends BaseInlineAdController {
    final LineArea container;
    /**
     * Position in ads that showNext is examining; it can run past the end, where getOrNull yields
     * null.
     */
    private int index;
    /**
     * Ad whose view fills the container; null when nothing is shown.
     */
    private ViewAd currentAd;
    /**
     * Presenters registered by bindAdView; they receive pause, resume and unbind calls.
     */
    private final HashSet<ViewAd.AdPresenter> listeners = new HashSet<>();

    InlineAdController(final BaseActivity a) {
        super(a);
        container = a.findViewById(IdRes.adArea);
        if (container != null) {
            container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // When a view is added for a loading ad with a close button, that view becomes
                    // the ad view and the other children are removed.
                    final ViewAd lastAd = CoreUtils.getOrNull(ads, index);
                    if (lastAd != null && lastAd.isLoading()) {
                        if (lastAd.hasCloseButton()) {
                            lastAd.setAdView(child);
                            retainOnly(child);
                        }
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });
        }
    }

    /**
     * 表示中の広告が無ければ、キャッシュ済みでない広告を順に表示する
     */
    private void loadFirstAvailable() {
        // Used at the end of the list: tries each uncached ad in order and stops at the first that
        // shows.
        if (currentAd == null) {
            for (ViewAd b : ads) {
                if (!b.isCached()) {
                    if (showAd(b)) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * 広告を順に表示する, 無ければ新規リロード
     */
    private void showNext() {
        // Nothing is shown without a container, on a dead activity, or while billing is enabled.
        if (container == null || activity.isDead() || host.isBillingEnabled()) {
            return;
        }
        // A shown ad stays until it is released.
        if (currentAd != null && !currentAd.isReleased()) {
            return;
        }

        final ViewAd lastAd = CoreUtils.getOrNull(ads, index);
        if (lastAd == null) {
            // Past the end of the list: if released ads were recreated, the walk starts again from
            // 0. Otherwise any uncached ad is shown and a state change is requested.
            if (refreshExpired()) {
                restart();
            } else {
                loadFirstAvailable();
                scheduleLoad(false);
            }
        } else if (!(lastAd.isReleased() || lastAd.isCached())) {
            // Errored ads, and idle ads whose tryLoad fails, are skipped. A loading ad keeps index
            // here until an event calls restart.
            if (currentAd == lastAd || showAd(lastAd)) {
                return;
            } else if (lastAd.isErrored()) {
                ++index;
                showNext();
            } else if (!lastAd.isLoading() && !lastAd.tryLoad()) {
                ++index;
                showNext();
            }
        } else {
            // A released or cached entry that is on screen is cleared before the walk moves on.
            if (lastAd.isSameAs(currentAd)) {
                currentAd = null;
                container.removeAllViews();
            }
            ++index;
            showNext();
        }
    }

    private boolean retainOnly(final View child) {
        boolean ok = false;
        // Walks backwards so that removing a view does not shift the children still to visit;
        // returns whether child was among them.
        for (int i = container.getChildCount() - 1; i >= 0; --i) {
            final View v = container.getChildAt(i);
            if (v == child) {
                ok = true;
            } else {
                container.removeView(v);
            }
        }
        return ok;
    }

    private int getMaxHeight() {
        int height = 0;
        if (ads != null) {
            for (ViewAd ad : ads) {
                height = Math.max(height, ad.getMinHeight(activity));
            }
        }
        return height;
    }

    private boolean refreshExpired() {
        boolean changed = false;
        // Released ads are replaced at the same position, so priority order is kept; e.g. [A, B
        // released] becomes [A, new ad made from B].
        for (int i = 0; i < ads.size(); ++i) {
            ViewAd ex = CoreUtils.getOrNull(ads, i);
            if (ex != null && ex.isReleased()) {
                ads.set(i, AdFactory.createFor(ex));
                changed = true;
            }
        }
        return changed;
    }

    private boolean showAd(ViewAd ad) {
        if (ad == null) {
            return false;
        }
        // The load cycle starts only when the screen is not paused.
        if (ad.tryShow(activity)) {
            if (!activity.isPaused()) {
                ad.onLoadStart();
            }
        }

        // The ad becomes current only if it differs from the current ad and its view is filled,
        // not loading and not released.
        if (currentAd != ad && ad.adView != null && !ad.isLoading() && !ad.isReleased() && ad.isFilled()) {
            currentAd = ad;
            container.shownAd = ad;
            // If the ad's view is already a child, the other children are removed around it.
            // Otherwise the container is emptied and the view is added.
            if (container.getChildCount() > 0 && retainOnly(ad.adView)) {
                refreshExpired();
            } else {
                container.removeAllViews();
                refreshExpired();
                container.addView(ad.adView);
            }
            ad.attachTo(container);
            // Each successful show also requests a state change and logs the show.
            scheduleLoad(true);

            host.adManager.reportShow(ad);
            return true;
        } else {
            return false;
        }
    }

    void restart() {
        index = 0;
        showNext();
    }

    @Override
    public void onAdReleased(BaseAd b) {
        container.removeAllViews();
        currentAd = null;
        restart();
    }

    @Override
    public void onAdEvent(BaseAd b, boolean loading, boolean show) {
        if (loading) {
            // While loading, an event with show set for the ad on screen clears it before the
            // restart.
            if (b != null && b.isSameAs(currentAd) && show) {
                currentAd = null;
                container.removeAllViews();
            }
            restart();
        } else {
            restart();
        }
    }

    @Override
    public void onAdShown(BaseAd b, boolean loading, long hideTime) {
        if (b instanceof ViewAd) {
            final ViewAd ad = (ViewAd) b;
            // Any pending timeout for this ad is cancelled. While loading it is rescheduled
            // hideTime ms later, e.g. 30000 fires after 30 s.
            host.mainHandler.removeCallbacks(ad.timeoutTask);
            if (loading) {
                host.mainHandler.postDelayed(ad.timeoutTask, hideTime);
            }
        }
    }

    @Override
    boolean isAvailable() {
        return container != null;
    }

    @Override
    public final void onLoad() {
        if (!isAvailable()) {
            return;
        }
        // This check runs before removeAllViews clears the frame. When a frame is present, the
        // area reserves the tallest minimum height among the ads.
        final boolean hasFrame = container.findViewById(IdRes.adFrame) != null;
        container.removeAllViews();
        if (hasFrame) {
            container.setMinimumHeight(getMaxHeight());
        }
        container.setVisibility(host.isBillingEnabled() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyed() {
        synchronized (listeners) {
            for (ViewAd.AdPresenter listener : listeners) {
                listener.unbind();
            }
        }
        super.onDestroyed();
    }

    @Override
    void fillAds() {
        // Requests the banner and native formats. Native ones use createNative and all others use
        // createAd; each is added through addAd.
        host.adManager.applyPriorities(JAdFormat.ban.mask() | JAdFormat.nat.mask(), new AdManager.AdFactory() {
            @Override
            public BaseAd create(JAdNet net, JAdFormat fo) {
                if (JAdFormat.nat.equals(fo)) {
                    return addAd(AdFactory.createNative(net, InlineAdController.this));
                } else {
                    return addAd(AdFactory.createAd(net, InlineAdController.this));
                }
            }
        });
    }

    @Override
    void onAdReady(ViewAd ad, boolean loaded) {
        // restart runs later on the main handler rather than inside the ad's callback.
        host.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                restart();
            }
        });
    }

    @Override
    public void onPaused() {
        synchronized (listeners) {
            for (ViewAd.AdPresenter listener : listeners) {
                listener.onPaused();
            }
        }
        super.onPaused();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        synchronized (listeners) {
            for (ViewAd.AdPresenter listener : listeners) {
                listener.onResumed();
            }
        }
        // After the presenters resume, the walk restarts from the first ad.
        restart();
    }

    @Override
    void bindAdView(final ViewAd ad, final ViewAd.AdPresenter presenter) {
        synchronized (listeners) {
            listeners.add(presenter);
        }
        final ViewGroup panel = (ViewGroup) LayoutInflater.from(activity)
                .inflate(LayoutRes.adPanel, container, false);
        final AdContainer controller = new AdContainer(panel);
        {
            controller.clear();
            controller.setNet(ad.getNet());
            presenter.bind(controller, controller.getContent(ad.getNet()));
            // Clicking anywhere on the panel tells the presenter to hide.
            panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onHidden();
                }
            });
        }
        ad.setAdView(panel);
    }

    @Override
    public final void onVisibilityChanged(boolean hidden) {
        if (container != null) {
            if (hidden) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
                restart();
            }
        }
    }
}
