/*
 * Runs the "rewardedVideo" placement for the RewardedAd base class. It shares load and ready
 * tracking with the interstitial through env.unityAds, and it calls UnityAds.show directly. loadAd
 * forwards the manager's load outcome to onLoadResult, and isFilled asks canShow. doShow clears
 * the ready bit, reports a show start or failure through notifyResult, and grants a reward from
 * the completion callback. The result reported at start comes before any reward is known.
 */
package unityads;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import app.core.AppRes;

import elsaren.global.ads.AdDisplayHelper;
import elsaren.global.ads.AdManager;
import elsaren.global.ads.JAdNet;
import elsaren.global.ads.RewardedAd;
import elsaren.global.ads.RewardedAdController;
import elsaren.global.screen.BaseActivity;

public class UnityRewardedAd extends RewardedAd {
    public UnityRewardedAd(RewardedAdController c) {
        super(c);
    }

    @Override
    protected void show(BaseActivity ctx) {
    }

    @Override
    protected boolean loadAd(BaseActivity ctx) {
        // onLoaded carries the load outcome.
        return env.unityAds.loadPlacement("rewardedVideo", new AdDisplayHelper.AdListener() {
            @Override
            public void onLoaded(boolean ok) {
                onLoadResult(ok);
            }
        });
    }

    @Override
    protected boolean doShow(BaseActivity ctx) {
        // Clearing bit 2 first means the placement must load again before the next show, even if
        // this one fails.
        env.unityAds.clearLoaded(2);
        UnityAds.show(ctx, "rewardedVideo", new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                notifyResult(false);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                notifyResult(true);
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                // A click releases without ending the request; completion still runs later.
                release();
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // Only COMPLETED grants a reward of 1 under "rewardedVideo". A skip or any other
                // state grants none, yet cancelRequest runs in every case.
                switch (state) {
                    case SKIPPED:
                        break;
                    case COMPLETED:
                        reportReward("rewardedVideo", 1);
                        break;
                }
                cancelRequest();
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    protected boolean isFilled() {
        // True only while the SDK is initialized and "rewardedVideo" has loaded since the last
        // doShow.
        return env.unityAds.canShow("rewardedVideo");
    }

    @Override
    protected boolean canLoad(BaseActivity ctx) {
        // Uses the same support and game id check as the banner and interstitial formats.
        return UnityAds.isSupported()
                && AdManager.isValidUnitId(ctx.getString(AppRes.unity_game_id));
    }

    @Override
    public JAdNet getNet() {
        return JAdNet.un;
    }
}
