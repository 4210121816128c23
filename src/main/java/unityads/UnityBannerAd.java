/*
 * Displays a 320x50 banner for the "banner" placement through a Unity Ads BannerView and reports
 * its results to the BannerAd base class. show builds the view, wires its listener and hands it
 * over with setAdView. loadAd can start a load only after that, because it returns false while
 * banner is null. A load result goes to onLoadResult, a click calls release, and destroy frees the
 * view before the base cleanup.
 */
package unityads;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import app.core.AppRes;

import elsaren.global.ads.AdManager;
import elsaren.global.ads.BannerAd;
import elsaren.global.ads.InlineAdController;
import elsaren.global.ads.JAdNet;
import elsaren.global.screen.BaseActivity;

public class UnityBannerAd extends BannerAd {
    private BannerView banner;

    public UnityBannerAd(InlineAdController c) {
        super(c);
    }

    @Override
    protected void show(BaseActivity ctx) {
        // A new view replaces any earlier one, and the earlier one is not destroyed here.
        banner = new BannerView(ctx, "banner", new UnityBannerSize(320, 50));
        banner.setListener(new BannerView.Listener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                onLoadResult(true);
            }

            @Override
            public void onBannerClick(BannerView bannerView) {
                release();
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                onLoadResult(false);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
            }

            @Override
            public void onBannerShown(BannerView bannerView) {
            }

        });

        setAdView(banner);
    }

    @Override
    protected boolean loadAd(BaseActivity ctx) {
        if (banner != null) {
            banner.load();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (banner != null)
            banner.destroy();
        super.destroy();
    }

    @Override
    protected boolean canLoad(BaseActivity ctx) {
        // Loading is allowed only when the SDK reports the device as supported and the game id
        // passes isValidUnitId.
        return UnityAds.isSupported()
                && AdManager.isValidUnitId(ctx.getString(AppRes.unity_game_id));
    }

    @Override
    public JAdNet getNet() {
        return JAdNet.un;
    }
}
