/*
 * Shows an Audience Network banner of 50 dp height for the inline ad controller. show builds the
 * AdView from the unit id that the ad config returns for this ad, passing the fb_banner_id
 * resource, then centers the view and sets it as the ad view. loadAd then requests the ad, and the
 * SDK listener reports the outcome through onLoadResult. So show must run before loadAd; otherwise
 * loadAd returns false and requests nothing.
 */
package fb;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import app.core.AppRes;
import elsaren.global.ads.AdManager;
import elsaren.global.ads.BannerAd;
import elsaren.global.ads.InlineAdController;
import elsaren.global.ads.JAdNet;
import elsaren.global.screen.BaseActivity;

/**
 * Audience Network 320x50 banner; the view is built in show() and loaded in loadAd().
 */
public class FbBannerAd extends BannerAd {
    private AdView banner;

    public FbBannerAd(InlineAdController c) {
        super(c);
    }

    private String getPlacementId() {
        return env.adManager.config.getUnitId(this, AppRes.fb_banner_id);
    }

    @Override
    protected void show(BaseActivity ctx) {
        banner = new AdView(ctx, getPlacementId(), AdSize.BANNER_HEIGHT_50);
        centerView(banner);
        setAdView(banner);
    }

    @Override
    protected boolean loadAd(BaseActivity ctx) {
        if (banner == null)
            return false;
        banner.loadAd(banner.buildLoadAdConfig().withAdListener(new AdListener() {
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
                // A click is handed to release(), and impressions are ignored.
                release();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
        // True only means a request was sent; the outcome arrives later through onLoadResult.
        return true;
    }

    @Override
    public void destroy() {
        // The banner is still null if show never ran, so destroy can be called with or without a
        // shown view.
        if (banner != null)
            banner.destroy();
        super.destroy();
    }

    @Override
    protected boolean canLoad(BaseActivity ctx) {
        // The placement id is read from the config again here, so loading is allowed only while
        // that id passes AdManager.isValidUnitId.
        return AdManager.isValidUnitId(getPlacementId());
    }

    @Override
    public JAdNet getNet() {
        return JAdNet.fb;
    }
}
