// Stand-in for the Unity Ads SDK entry point (com.unity3d.ads.UnityAds), which can't be had here.
// No server is reached: a numeric game id initializes, the placements "inter" and "rewardedVideo"
// load, and a loaded placement shows at once and completes. Every answer is posted on the main
// looper, as the SDK answers.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum UnityAdsInitializationError {
        INTERNAL_ERROR, INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED, INVALID_ARGUMENT, NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_INITIALIZED, NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }

    private static volatile boolean initialized;

    /** Placements loaded and not shown yet. */
    private static final Set<String> loaded = new HashSet<>();

    private UnityAds() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static boolean isKnownPlacement(String placementId) {
        return "inter".equals(placementId) || "rewardedVideo".equals(placementId);
    }

    /**
     * Fixed at true in this stub, while the SDK answers whether the device's Android version is
     * supported.
     */
    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The context and testMode are ignored in this stub, while the SDK uses testMode to serve test
     * ads instead of live ones.
     */
    public static void initialize(Context context, final String gameId, boolean testMode,
                                  final IUnityAdsInitializationListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (gameId == null || !gameId.matches("[0-9]+")) {
                    if (listener != null)
                        listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "invalid game id: " + gameId);
                    return;
                }
                initialized = true;
                if (listener != null)
                    listener.onInitializationComplete();
            }
        });
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
                } else if (!isKnownPlacement(placementId)) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "no placement " + placementId);
                } else {
                    synchronized (loaded) {
                        loaded.add(placementId);
                    }
                    listener.onUnityAdsAdLoaded(placementId);
                }
            }
        });
    }

    /**
     * The activity is ignored in this stub, which displays nothing, while the SDK shows the ad
     * full screen over it.
     */
    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                final boolean ready;
                synchronized (loaded) {
                    ready = loaded.remove(placementId);
                }
                if (!initialized) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, "not initialized");
                } else if (!ready) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, placementId + " is not loaded");
                } else {
                    listener.onUnityAdsShowStart(placementId);
                    listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
                }
            }
        });
    }
}
