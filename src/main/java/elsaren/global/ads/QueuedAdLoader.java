/*
 * Hands native ads to waiting consumers. enqueue stores QueueCallbacks, and each time bindAdView
 * gets a presenter that is not cached, the oldest callback is removed and run with it on the main
 * handler, and the show is reported. startLoop resets index and walks the ads with showNextQueued,
 * which skips cached or errored ads and loads the rest while callbacks are waiting. Each ad-ready
 * event posts another walk. Bound presenters are kept in listeners so that pause, resume and
 * destroy reach them.
 */
package elsaren.global.ads;

import app.core.CoreUtils;
import elsaren.global.screen.BaseActivity;

import java.util.ArrayList;

/** ネイティブ広告の待ち行列ローダー */
public class QueuedAdLoader extends BaseInlineAdController {

    /** 待ち行列 */
    private final ArrayList queue = new ArrayList();
    /** 広告リスナー */
    private final ArrayList listeners = new ArrayList();

    /**
     * Position in ads of the next ad to try; startLoop resets it to 0.
     */
    private int index;

    /**
     * コンストラクタ
     */
    QueuedAdLoader(BaseActivity activity) {
        super(activity);
    }

    private boolean hasQueued() {
        return queueSize() > 0;
    }

    /**
     * Each cached or errored ad advances index and recurses. Past the end of the list, or when the
     * queue is empty, the timeout is cancelled and scheduleLoad runs, with true only for an empty
     * queue.
     */
    private synchronized void showNextQueued() {
        // キューがある間
        if (hasQueued()) {
            // 必要なら広告を読み込む
            ViewAd ad = CoreUtils.getOrNull(ads, index);
            if (ad != null) {
                if (ad.isCached()) {
                    index++;
                    this.showNextQueued();
                } else {
                    ad.tryShow(activity);
                    // エラーなら次へ
                    if (ad.isErrored()) {
                        index++;
                        showNextQueued();
                    } else if (!ad.isLoading()) {
                        ad.tryLoad();
                    }
                }
            } else {
                host.mainHandler.removeCallbacks(timeoutTask);
                this.scheduleLoad(false);
            }
        } else {
            host.mainHandler.removeCallbacks(timeoutTask);
            this.scheduleLoad(true);
        }
    }

    /**
     * Guarded by the queue's own lock, which is separate from the loader lock that showNextQueued
     * and startLoop take.
     */
    public final void enqueue(QueueCallback callback) {
        synchronized (queue) {
            queue.add(callback);
        }
    }

    public final synchronized void startLoop() {
        // Does nothing when billing is enabled. Otherwise it allows loading, starts from the first
        // ad and re-arms a single 8000 ms timeout that calls scheduleLoad(false).
        if (host.isBillingEnabled()) return;

        allowLoad();
        this.index = 0;
        this.showNextQueued();
        host.mainHandler.removeCallbacks(timeoutTask);
        host.mainHandler.postDelayed(timeoutTask, 8000);
    }

    @Override
    boolean isAvailable() {
        return activity.isLocked();
    }

    @Override
    public void onAdEvent(BaseAd ad, boolean success, boolean show) {

    }

    private int queueSize() {
        synchronized (queue) {
            return queue.size();
        }
    }

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            QueuedAdLoader.this.scheduleLoad(false);
        }
    };

    @Override
    public void onDestroyed() {
        synchronized (listeners) {
            for (Object listener : listeners) {
                ((ViewAd.AdPresenter) listener).unbind();
            }
            listeners.clear();
        }
    }

    @Override
    void fillAds() {
        // Creates one native ad for each net enabled for the nat format, locks it and registers it
        // through addAd.
        host.adManager.applyPriorities(JAdFormat.nat.mask(), new AdManager.AdFactory() {
            @Override
            public BaseAd create(JAdNet net, JAdFormat format) {
                ViewAd ad = AdFactory.createNative(net, QueuedAdLoader.this);
                if (ad != null) {
                    ad.lock();
                    return addAd(ad);
                }
                return null;
            }
        });
    }

    @Override
    void onAdReady(final ViewAd ad, boolean succeeded) {
        host.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                QueuedAdLoader.this.showNextQueued();
            }
        });
    }

    /**
     * ポーズする要求
     */
    @Override
    public void onPaused() {
        synchronized (listeners) {
            for (Object listener : listeners) {
                ((ViewAd.AdPresenter) listener).onPaused();
            }
        }
    }

    /**
     * レジュームする要求
     */
    @Override
    public void onResumed() {
        synchronized (listeners) {
            for (Object listener : listeners) {
                ((ViewAd.AdPresenter) listener).onResumed();
            }
        }
    }

    public interface QueueCallback {
        void accept(ViewAd.AdPresenter presenter);
    }

    @Override
    final void bindAdView(final ViewAd ad, final ViewAd.AdPresenter presenter) {
        synchronized (listeners) {
            listeners.add(presenter);
        }

        // Cached presenters are only tracked. A fresh presenter goes to the oldest waiting
        // callback, first in first out through remove(0); if no callback is waiting, nothing is
        // delivered.
        if (!presenter.isCachedNow()) {
            final QueueCallback callback;
            synchronized (queue) {
                if (!queue.isEmpty()) {
                    callback = (QueueCallback) queue.remove(0);
                } else {
                    callback = null;
                }

            }
            if (callback != null) {
                host.mainHandler.post(new Runnable() {
                    public void run() {
                        callback.accept(presenter);
                        host.adManager.reportShow(presenter.getOwner());
                    }
                });
            }
        }
    }
}
