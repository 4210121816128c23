/*
 * Tracks load state for two Unity Ads placements and passes each load outcome to the listeners
 * that asked for it. loadPlacement is the entry point. It registers the listener, then does one of
 * three things: it starts SDK initialization and remembers the placement, it reports at once that
 * the placement is already ready, or it calls UnityAds.load. The SDK callbacks
 * onInitializationComplete, onUnityAdsAdLoaded and onUnityAdsFailedToLoad update loadingFlags and
 * readyFlags and then notify listeners. Listeners sit in a synchronized set mirrored by
 * listenerArray, and notifyLoaded empties both after each outcome.
 */
package unityads;

import android.content.Context;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

import app.core.AppRes;
import app.core.BaseApplication;
import app.core.CoreUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import elsaren.global.ads.AdDisplayHelper;
import elsaren.global.ads.AdManager;

/**
 * Two placements map to bits: 1 is "inter" and 2 is "rewardedVideo". loadingFlags holds loads in
 * progress, and readyFlags holds placements ready to show.
 */
public abstract class UnityAdsManager implements
        IUnityAdsInitializationListener, IUnityAdsLoadListener {
    /**
     * Holds the placement requested before the SDK was initialized. Only the first such request is
     * stored, and onInitializationComplete loads it; only onInitializationFailed resets it to
     * null.
     */
    String pendingPlacement;

    final Set<AdDisplayHelper.AdListener> listeners = Collections.synchronizedSet(new HashSet<>());

    /**
     * A snapshot of listeners, rebuilt under the listeners lock on every change, so the notify
     * loops walk a fixed array.
     */
    AdDisplayHelper.AdListener[] listenerArray = new AdDisplayHelper.AdListener[0];

    private int loadingFlags;

    private int readyFlags;

    /**
     * Drops ready bits; for example, clearLoaded(1) makes "inter" unshowable until another
     * onUnityAdsAdLoaded for it.
     */
    public void clearLoaded(int flags) {
        readyFlags &= ~flags;
    }

    protected abstract BaseApplication getContext();

    public void initialize() {
        try {
            Context ctx = getContext();
            String unity_game_id = ctx.getString(AppRes.unity_game_id);
            // If the game id is invalid or the SDK is already initialized, nothing is called and
            // no init callback follows.
            if (AdManager.isValidUnitId(unity_game_id) && !UnityAds.isInitialized())
                UnityAds.initialize(ctx, unity_game_id, false, this);
        } catch (Exception ex) {
            CoreUtils.logException(ex);
            // Exceptions go through the failure callback, so listeners get state -1 and
            // onLoaded(false).
            onInitializationFailed(
                    UnityAds.UnityAdsInitializationError.INTERNAL_ERROR, "msg");
        }
    }

    boolean isPlacementLoaded(String placementId) {
        // Unknown placement names map to 0 and are never reported ready.
        int flag = getPlacementType(placementId);
        if (flag == 0)
            return false;
        return (flag & readyFlags) != 0;
    }

    public boolean isLoading(int type) {
        return (type & loadingFlags) != 0;
    }

    public boolean isTypeReady(int type) {
        // For example, type 2 checks "rewardedVideo"; an unknown type yields "", which canShow
        // rejects.
        return canShow(getPlacementName(type));
    }

    boolean canShow(String placementId) {
        try {
            if (CoreUtils.isEmptyText(placementId))
                return false;
            // Before initialization the ready bits are not consulted and the result is false.
            if (UnityAds.isInitialized())
                return isPlacementLoaded(placementId);
        } catch (Exception ex) {
            CoreUtils.logException(ex);
        }
        return false;
    }

    void addListener(AdDisplayHelper.AdListener li) {
        synchronized (listeners) {
            listeners.add(li);
            listenerArray = listeners.toArray(new AdDisplayHelper.AdListener[0]);
        }
    }

    void removeListener(AdDisplayHelper.AdListener li) {
        synchronized (listeners) {
            boolean rem = false;
            // Matches by identity; the array is rebuilt only when something was removed.
            for (Iterator<AdDisplayHelper.AdListener> it = listeners.iterator(); it.hasNext(); ) {
                if (it.next() == li) {
                    it.remove();
                    rem = true;
                }
            }
            if (rem)
                listenerArray = listeners.toArray(new AdDisplayHelper.AdListener[0]);
        }
    }

    public void loadForType(int type, AdDisplayHelper.AdListener li) {
        loadPlacement(getPlacementName(type), li);
    }

    /**
     * The values this class sends are 0 while initializing, 1 while loading, 2 when ready, -1 on
     * init or call failure and -2 on load failure.
     */
    synchronized void notifyLoadState(int state) {
        synchronized (listeners) {
            for (AdDisplayHelper.AdListener li : listenerArray) {
                li.onLoadState(state);
            }
        }
    }

    /**
     * @param ok true : loaded
     */
    synchronized void notifyLoaded(boolean ok) {
        // Any load outcome, for either placement, goes to every registered listener, and then the
        // set is emptied, so each request hears one outcome and must register again.
        synchronized (listeners) {
            for (AdDisplayHelper.AdListener li : listenerArray) {
                li.onLoaded(ok);
            }
            listeners.clear();
            listenerArray = new AdDisplayHelper.AdListener[0];
        }
    }

    public int getPlacementType(String placementId) {
        if ("inter".equals(placementId))
            return 1;
        else if ("rewardedVideo".equals(placementId))
            return 2;
        return 0;
    }

    public String getPlacementName(int type) {
        if (type == 1)
            return "inter";
        else if (type == 2)
            return "rewardedVideo";
        return "";
    }

    /**
     * @param placementId "inter" or "rewardedVideo"
     * @return true : load call
     */
    public synchronized boolean loadPlacement(String placementId, AdDisplayHelper.AdListener li) {
        try {
            if (li != null)
                addListener(li);
            Context ctx = getContext();
            if (CoreUtils.isEmptyText(placementId)
                    || !AdManager.isValidUnitId(ctx.getString(AppRes.unity_game_id))) {
                return false;
            }
            if (!UnityAds.isInitialized()) {
                // Requests made during initialization only report state 0; their listeners stay
                // registered and receive the outcome of the pending placement's load.
                if (pendingPlacement == null) {
                    //  初期化してない時は初期化
                    pendingPlacement = placementId;
                    notifyLoadState(0);
                    initialize();
                } else {
                    notifyLoadState(0);
                }
                return true;
            }
            // Already ready: the listener is removed and answered directly so it is not left
            // waiting for a callback that will not come.
            if (isPlacementLoaded(placementId)) {
                loadingFlags &= ~getPlacementType(placementId);
                notifyLoadState(2);

                if (li != null) {
                    removeListener(li);
                    li.onLoaded(true);
                }
                return true;
            }
            // A load is already in flight, so the listener simply waits for its callback.
            if (isLoading(getPlacementType(placementId))) {
                //  ロード中
                notifyLoadState(1);
                return true;
            }
            //  ロード開始
            loadingFlags |= getPlacementType(placementId);
            notifyLoadState(1);
            UnityAds.load(placementId, this);
            return true;
        } catch (Exception ex) {
            CoreUtils.logException(ex);
            // The failure is reported to and clears all listeners, not only the caller.
            loadingFlags &= ~getPlacementType(placementId);
            notifyLoadState(-1);
            notifyLoaded(false);
        }
        return false;
    }

    @Override
    public void onInitializationComplete() {
        // Loads the remembered placement now that the SDK is ready; a null listener adds nothing
        // new.
        notifyLoadState(1);
        if (!CoreUtils.isEmptyText(pendingPlacement))
            loadPlacement(pendingPlacement, null);
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String errorMessage) {
        // Initialization failure clears all in-progress bits and the pending placement, so the
        // next request initializes again.
        loadingFlags = 0;
        pendingPlacement = null;
        notifyLoadState(-1);
        notifyLoaded(false);
    }

    @Override
    public void onUnityAdsAdLoaded(String placementId) {
        // For example, "rewardedVideo" gives t = 2: loadingFlags 2 becomes 0 and readyFlags 0
        // becomes 2.
        final int t = getPlacementType(placementId);
        loadingFlags &= ~t;
        readyFlags |= t;
        notifyLoadState(2);
        notifyLoaded(true);
    }

    @Override
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String errorMessage) {
        // Both bits are cleared, so a later request starts a fresh load.
        final int t = getPlacementType(placementId);
        loadingFlags &= ~t;
        readyFlags &= ~t;
        notifyLoadState(-2);
        notifyLoaded(false);
    }
}
