/*
 * Loads and shows an Audience Network interstitial for the interstitial manager. show only creates
 * the SDK object with the configured placement id, passing the fb_inter_id resource. loadAd
 * requests the ad and routes the SDK callbacks: load success or error go to onLoadResult, display
 * goes to notifyResult(true), dismissal goes to cancelRequest, and a click goes to release. doShow
 * later puts the loaded ad on screen, so the calls must come in the order show, loadAd, doShow.
 */
package fb;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import app.core.AppRes;
import elsaren.global.ads.AdManager;
import elsaren.global.ads.InterstitialAd;
import elsaren.global.ads.InterstitialManager;
import elsaren.global.ads.JAdNet;
import elsaren.global.screen.BaseActivity;

/**
 * Audience Network interstitial: display reports the show, dismissal asks the manager to go on.
 */
public class FbInterstitialAd extends InterstitialAd {
    private com.facebook.ads.InterstitialAd interstitial;

    public FbInterstitialAd(InterstitialManager c) {
        super(c);
    }

    private String getPlacementId() {
        return env.adManager.config.getUnitId(this, AppRes.fb_inter_id);
    }

    @Override
    protected void show(BaseActivity ctx) {
        interstitial = new com.facebook.ads.InterstitialAd(ctx, getPlacementId());
    }

    @Override
    protected boolean loadAd(BaseActivity ctx) {
        if (interstitial == null)
            return false;
        interstitial.loadAd(interstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Success is reported when the ad is actually displayed, not when it loads.
                notifyResult(true);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Closing the ad ends the request through cancelRequest.
                cancelRequest();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                onLoadResult(false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onLoadResult(true);
            }

            @Override
            public void onAdClicked(Ad ad) {
                release();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
        return true;
    }

    @Override
    protected boolean doShow(BaseActivity ctx) {
        // The checks short-circuit, so the SDK show() runs only on an object that exists and has
        // finished loading; in any other case doShow returns false.
        return interstitial != null && interstitial.isAdLoaded() && interstitial.show();
    }

    @Override
    public void destroy() {
        // The object is null when show never ran.
        if (interstitial != null)
            interstitial.destroy();
        super.destroy();
    }

    @Override
    protected boolean canLoad(BaseActivity ctx) {
        // Loading is allowed only while the configured placement id passes
        // AdManager.isValidUnitId.
        return AdManager.isValidUnitId(getPlacementId());
    }

    @Override
    public JAdNet getNet() {
        return JAdNet.fb;
    }
}
