/*
 * Loads an ADG ad at the SP frame size. Once the ad is received, it hands the controller a
 * presenter that puts the ADG view into a panel's content group. show() builds and configures the
 * view, and loadAd() starts it only after show() has run. The listener, the presenter and
 * destroy() all work on the one view held in adg. A failed load reports its result without
 * notifying any presenter.
 */
package ag;

import android.view.ViewGroup;

import com.socdm.adgeneration.ADG;
import com.socdm.adgeneration.ADGConsts;
import com.socdm.adgeneration.ADGListener;

import app.core.AppRes;
import elsaren.global.ads.AdManager;
import elsaren.global.ads.BaseInlineAdController;
import elsaren.global.ads.JAdNet;
import elsaren.global.ads.NativeAd;
import elsaren.global.screen.BaseActivity;
import widget.AdContainer;

/**
 * Native-format ad of the ad-generation network, handed to the controller's panel through a presenter
 * once received.
 */
public class AgNativeAd extends NativeAd {
    private ADG adg;

    public AgNativeAd(BaseInlineAdController c) {
        super(c);
    }

    private String getLocationId() {
        return env.adManager.config.getUnitId(this, AppRes.ag_native_id);
    }

    @Override
    protected void show(BaseActivity ctx) {
        adg = new ADG(ctx);
        adg.setLocationId(getLocationId());
        adg.setAdFrameSize(ADG.AdFrameSize.SP);
        adg.setAdListener(new ADGListener() {
            @Override
            public void onReceiveAd() {
                // The panel is bound before the result, so the controller finds the ad view set.
                notifyListener(new AdPresenter() {
                    @Override
                    public void bind(AdContainer parent, ViewGroup content) {
                        // A view has one parent: a rebind moves it out of the earlier slot.
                        if (adg.getParent() instanceof ViewGroup)
                            ((ViewGroup) adg.getParent()).removeView(adg);
                        // The content group becomes the view's only parent, so a bind to a second
                        // panel leaves just one copy on screen.
                        content.addView(adg);
                    }

                    @Override
                    public void unbind() {
                        // Unbinding stops the view but leaves it in its group, so a later bind
                        // still finds it there to move.
                        adg.stop();
                    }
                });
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
    }

    @Override
    protected boolean loadAd(BaseActivity ctx) {
        // Before show() there is no view, so false is returned and nothing is started.
        if (adg != null) {
            adg.start();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        // The view is stopped before the base class tears down the rest of the ad, and this is
        // skipped when show() never ran.
        if (adg != null)
            adg.stop();
        super.destroy();
    }

    @Override
    protected boolean canLoad(BaseActivity ctx) {
        return AdManager.isValidUnitId(getLocationId());
    }

    @Override
    public JAdNet getNet() {
        return JAdNet.ag;
    }
}
