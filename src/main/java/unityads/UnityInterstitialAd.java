/*
 * Runs the "inter" placement for the InterstitialAd base class. Loading and readiness go through
 * the shared UnityAdsManager in env.unityAds, while display calls UnityAds.show directly. loadAd
 * registers a listener that forwards the manager's load outcome to onLoadResult, and isFilled asks
 * canShow. doShow clears the ready bit before showing, so each display needs a fresh load.
 */
package unityads;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import app.core.AppRes;

import elsaren.global.ads.AdDisplayHelper;
import elsaren.global.ads.AdManager;
import elsaren.global.ads.InterstitialAd;
import elsaren.global.ads.InterstitialManager;
import elsaren.global.ads.JAdNet;
import elsaren.global.screen.BaseActivity;

public class UnityInterstitialAd extends InterstitialAd {
    public UnityInterstitialAd(InterstitialManager c) {
        super(c);
    }

    @Override
    protected void show(BaseActivity ctx) {
    }

    @Override
    protected boolean loadAd(BaseActivity ctx) {
        // The manager calls onLoaded with the load outcome. The return value tells whether a
        // load call was made.
        return env.unityAds.loadPlacement("inter", new AdDisplayHelper.AdListener() {
            @Override
            public void onLoaded(boolean ok) {
                onLoadResult(ok);
            }
        });
    }

    @Override
    protected boolean doShow(BaseActivity ctx) {
        // Bit 1 is cleared even if the show then fails, so a failed show still counts as used.
        env.unityAds.clearLoaded(1);
        UnityAds.show(ctx, "inter", new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                notifyResult(false);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                // Success is reported when playback starts, not when it ends.
                notifyResult(true);
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                release();
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // Any completion state ends the request.
                cancelRequest();
            }
        });
        // True only means the show call was issued; the outcome arrives through notifyResult.
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    protected boolean isFilled() {
        // True only while the SDK is initialized and "inter" has loaded since the last doShow.
        return env.unityAds.canShow("inter");
    }

    @Override
    protected boolean canLoad(BaseActivity ctx) {
        return UnityAds.isSupported()
                && AdManager.isValidUnitId(ctx.getString(AppRes.unity_game_id));
    }

    @Override
    public JAdNet getNet() {
        return JAdNet.un;
    }
}
