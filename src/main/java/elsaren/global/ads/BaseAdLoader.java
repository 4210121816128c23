/*
 * Runs a waterfall of full-screen ads for one activity. initAds builds the ad list once, shuffled
 * and then stably sorted by PriorityComparator, so ads with equal priority come out in random
 * order. reset clears the state and calls showNext, which walks the list from index, skipping
 * cached or errored ads, and marks one ad as pending show or as loading; onAdLoadFinished and
 * onShowResult re-enter that walk. attachNext takes a listener from adManager that receives the
 * reward, load and close callbacks, and a main-handler timeout finishes the activity if nothing
 * succeeds first. Each successful show sets its net's bit in shownMask, which blocks further shows
 * until reset.
 */
package elsaren.global.ads;

import android.os.Bundle;

import app.core.AppRes;
import app.core.BaseApplication;
import app.core.CoreUtils;
import elsaren.global.screen.BaseActivity;
import callbacks.AdViewCallback;
import callbacks.BundleFiller;
import callbacks.RunCallback;

import java.util.ArrayList;
import java.util.Collections;

/** 広告ローダー共通 */
public abstract class BaseAdLoader extends AdBase implements AdViewCallback {

    /** 広告の一覧 */
    private ArrayList<FullScreenAd> ads;
    /** 次に表示する広告 */
    private int index;
    /** 読み込みを待っている広告 */
    private FullScreenAd loadingAd;
    /** 表示を試みた広告 */
    private FullScreenAd pendingAd;

    /** 読み込みを始めた時刻 */
    private long lastLoadTime;
    /** 表示できたネットのマスク */
    private int shownMask;

    /** callbacks */
    private AdCallback pendingReward;
    private AdCallback pendingClose;
    private AdCallback pendingShow;

    private boolean firstRun  = true;

    BaseAdLoader(BaseActivity activity) {
        super(activity);
    }

    /**
     * Fires when the attachNext timeout runs out before a successful load or show, since both of
     * those cancel it. It calls onClosed on the pending show callback and then finishes the
     * activity.
     */
    private final RunCallback timeoutTask = new RunCallback() {
        @Override
        protected void onRun() {
            releaseNextAd();
            closeHost();
        }
    };

    /** 読み込み中でもエラーでもない広告を表示できたら表示待ちにする */
    private boolean pickReadyAd() {
        // Fallback for when index has run past the list. Only when nothing is loading or pending
        // and no net is blocked, it takes the first ad in list order that is neither cached nor
        // errored and whose performShow returns true.
        if (loadingAd == null && pendingAd == null) {
            if (!isBlocked()) {
                for (FullScreenAd ad : ads) {
                    if (!ad.isCached() && !ad.isErrorState() && ad.performShow(activity)) {
                        pendingAd = ad;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void cancelTimeout() {
        host.mainHandler.removeCallbacks(timeoutTask);
    }

    private void showNext() {
        // Stops the chain once the activity is dead or an ad has already been shown.
        if(activity.isDead()) return;
        if (isBlocked()) return;
        FullScreenAd ad = CoreUtils.getOrNull(ads, index);

        // A null here counts as the end of the list. If no ready ad is found, a toast is shown and
        // the activity finishes.
        if(ad == null) {
            if(!pickReadyAd()) {
                host.showShortToast(AppRes.noAdAvailable);
                closeHost();
            }
        }
        else if(ad.isCached()) {
            // Each skip moves index forward before recursing, so the walk always reaches the end
            // of the list.
            ++index;
            showNext();
        }
        else if(ad.isErrorState()) {
            ++index;
            showNext();
        }
        else {
            // onLoadStart is called only if tryShow succeeds while the activity is not paused.
            if(ad.tryShow(activity) && !activity.isPaused()) {
                ad.onLoadStart();
            }
            // The ad is then recorded as waiting for its show result, as loading, or skipped when
            // it can neither show nor start a load.
            if (ad.performShow(activity)) {
                pendingAd = ad;
            }
            else if (ad.isLoading()) {
                loadingAd = ad;
            }
            else if (ad.tryLoad()) {
                loadingAd = ad;
            }
            else {
                index++;
                showNext();
            }

        }
    }

    public final void preload() {
        initAds();
        if (ads != null) {
            for (FullScreenAd ad : ads) {
                ad.onWatched();
            }
        }
    }

    @Override
    public void onAdEvent(BaseAd ad, boolean enabled, boolean adShown) {
    }

    @Override
    public void destroy() {
        if (ads != null) {
            for (FullScreenAd ad : ads) {
                CoreUtils.destroyQuietly(ad);
            }
        }
    }

    public final boolean isExpired() {
        // Returns true 5000 ms after reset stored lastLoadTime, or as soon as any net is blocked.
        // For example, reset at t=0 and queried at t=4999 gives false unless blocked. Before any
        // reset lastLoadTime is 0, so the result is true.
        return System.currentTimeMillis() - lastLoadTime >= 5000 || isBlocked();
    }

    public void requestShow() {
        // Only the first call posts the close step; later calls do nothing.
        if(firstRun) {
            firstRun = false;
            scheduleClose();
        }
    }

    void closeHost() {
        activity.finish();
    }

    public final boolean isBlocked() {
        return shownMask != 0;
    }

    final void onAdLoadFinished(FullScreenAd ad, boolean success) {
        // A success cancels the timeout, and the loading slot is cleared only if it held this ad.
        // showNext is posted to the main handler rather than called directly.
        if (success) cancelTimeout();
        if (loadingAd == ad) loadingAd = null;
        host.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showNext();
            }
        });
    }

    final void onShowResult(FullScreenAd ad, boolean success) {
        // A success adds the net's bit to shownMask, which makes isBlocked true and stops
        // showNext. A failed pending ad advances index to the next one, and failures from ads that
        // are not pending are ignored.
        if (success) {
            cancelTimeout();
            shownMask |= ad.getNet().mask;
            if (pendingAd == ad) pendingAd = null;
        }
        else {
            if (pendingAd == ad) {
                pendingAd = null;
                index++;
                showNext();
            }
        }
    }

    protected void releaseNextAd() {
        if (pendingShow != null) {
            pendingShow.onClosed();
            pendingShow = null;
        }
    }

    public final void pauseAll() {
        if (ads != null) {
            for (FullScreenAd ad : ads) {
                ad.onLoadEnd();
            }
        }
    }

    public final void resumeAll() {
        if (ads != null) {
            for (FullScreenAd ad : ads) {
                ad.onLoadStart();
            }
        }
    }

    /**
     * Logs a jad_reward event with the ad's fields plus key and amount. On the main thread it then
     * passes key and amount once to the reward callback's onError; the last argument is true when
     * pendingClose is null, as after scheduleClose has run.
     */
    final void sendReward(RewardedAd rewarded, final String k, final int a) {
        host.configStore.logEvent2("jad_reward", new BundleFiller() {
            @Override
            public void fill(Bundle b) {
                rewarded.fill(b);
                b.putString("key", k);
                b.putInt("amo", a);
            }
        });
        host.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (BaseAdLoader.this.pendingReward != null) {
                    BaseAdLoader.this.pendingReward.onError(k, a, BaseAdLoader.this.pendingClose == null);
                    BaseAdLoader.this.pendingReward = null;
                }
            }
        });
    }

    /**
     * Clears adManager.listener, so the listener is handed over only once, and stores it as the
     * reward, close and show callback. If there is a listener, the timeout is armed with its
     * loadTime.
     */
    public final void attachNext(BaseApplication app) {
        AdCallback listener = app.adManager.listener;
        app.adManager.listener = null;
        pendingClose = pendingReward = listener;
        if (listener != null) {
            pendingShow = listener;
            scheduleTimeout(listener.loadTime);
        }
    }

    public void scheduleTimeout(long limit) {
        // A limit of 100 ms or less arms no timeout.
        if (limit > 100)
            host.mainHandler.postDelayed(timeoutTask, limit);
    }

    public final void reset() {
        // initAds runs first so ads is non-null for the loop below. Then every attempt counter and
        // the block mask are cleared, and the walk starts again from the first ad.
        initAds();
        index = 0;
        shownMask = 0;
        loadingAd = null;
        pendingAd = null;
        for (FullScreenAd ad : ads) {
            ad.resetAttempts();
        }
        lastLoadTime = System.currentTimeMillis();
        showNext();
    }

    private void initAds() {
        // Built only once. The factory adds each non-null ad created for the format's mask and
        // returns the same ad to adManager.
        if (ads == null) {
            ads = new ArrayList();
            host.adManager.applyPriorities(createFormat().mask(), new AdManager.AdFactory() {
                @Override
                public BaseAd create(JAdNet net, JAdFormat format) {
                    final FullScreenAd ad = createAd(net);
                    if (ad != null) {
                        ads.add(ad);
                    }
                    return ad;
                }
            });
            Collections.shuffle(ads);
            Collections.sort(ads, new PriorityComparator());
        }
    }

    private void scheduleClose() {
        // Posted to the main handler. It fires onLoaded on the close callback at most once, then
        // finishes the activity.
        host.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(pendingClose != null) {
                    pendingClose.onLoaded();
                    pendingClose = null;
                }
                closeHost();
            }
        });
    }

    abstract JAdFormat createFormat();

    abstract FullScreenAd createAd(JAdNet net);

}
