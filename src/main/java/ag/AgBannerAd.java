/*
 * Shows an ADG banner at the SP frame size for the ad-generation network. show() builds the view,
 * gives it the configured location id and a listener, centers it and registers it as the ad view.
 * loadAd() then starts it, and the listener reports each receipt or failure through onLoadResult.
 * The adg field links these steps and stays null until show() runs.
 */
package ag;

import com.socdm.adgeneration.ADG;
import com.socdm.adgeneration.ADGConsts;
import com.socdm.adgeneration.ADGListener;

import app.core.AppRes;
import elsaren.global.ads.AdManager;
import elsaren.global.ads.BannerAd;
import elsaren.global.ads.InlineAdController;
import elsaren.global.ads.JAdNet;
import elsaren.global.screen.BaseActivity;

/**
 * 320x50 banner of the ad-generation network; the view is built in show() and started on load.
 */
public class AgBannerAd extends BannerAd {
    private ADG adg;

    public AgBannerAd(InlineAdController c) {
        super(c);
    }

    private String getLocationId() {
        // The unit id comes from the ad manager's config, looked up for this ad with the
        // ag_banner_id string as the key.
        return env.adManager.config.getUnitId(this, AppRes.ag_banner_id);
    }

    @Override
    protected void show(BaseActivity ctx) {
        adg = new ADG(ctx);
        adg.setLocationId(getLocationId());
        adg.setAdFrameSize(ADG.AdFrameSize.SP);
        adg.setAdListener(new ADGListener() {
            @Override
            public void onReceiveAd() {
                onLoadResult(true);
            }

            @Override
            public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
                onLoadResult(false);
            }

            @Override
            public void onClickAd() {
                release();
            }
        });
        centerView(adg);
        setAdView(adg);
    }

    @Override
    protected boolean loadAd(BaseActivity ctx) {
        // The view exists only after show().
        if (adg != null) {
            adg.start();
            return true;
        }
        // Reports that nothing was started, since show() has not built the view yet.
        return false;
    }

    @Override
    public void destroy() {
        // adg is null when show() never ran, so there is no view to stop.
        if (adg != null)
            adg.stop();
        super.destroy();
    }

    @Override
    protected boolean canLoad(BaseActivity ctx) {
        // Only the configured unit id is checked, so this can pass before show() has built the
        // view.
        return AdManager.isValidUnitId(getLocationId());
    }

    @Override
    public JAdNet getNet() {
        return JAdNet.ag;
    }
}
