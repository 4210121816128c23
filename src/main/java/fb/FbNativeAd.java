/*
 * Loads an Audience Network native ad and, once it arrives, hands the controller a presenter that
 * builds the ad's views. show creates the SDK object from the configured placement id, passing the
 * fb_native_id resource. loadAd requests the ad; when it loads, a Presenter is passed to
 * notifyListener before onLoadResult(true) is reported. When the controller binds the presenter,
 * it builds a row with a media view, a column of texts, an options view and a call-to-action
 * button, and registers the layout with the SDK. A load error reports false, and a click goes to
 * release.
 */
package fb;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import app.core.AppRes;
import elsaren.global.ads.AdManager;
import elsaren.global.ads.BaseInlineAdController;
import elsaren.global.ads.JAdNet;
import elsaren.global.ads.NativeAd;
import elsaren.global.screen.BaseActivity;
import widget.AdContainer;

/**
 * Audience Network native ad: once loaded, a presenter lays out media, texts and call to action in
 * the controller's panel and registers them for clicks.
 */
public class FbNativeAd extends NativeAd {
    private com.facebook.ads.NativeAd nativeAd;

    public FbNativeAd(BaseInlineAdController c) {
        super(c);
    }

    private String getPlacementId() {
        return env.adManager.config.getUnitId(this, AppRes.fb_native_id);
    }

    @Override
    protected void show(BaseActivity ctx) {
        nativeAd = new com.facebook.ads.NativeAd(ctx, getPlacementId());
    }

    @Override
    protected boolean loadAd(BaseActivity ctx) {
        // This returns false when show has not created the ad object yet, so nothing is requested.
        if (nativeAd == null)
            return false;
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                onLoadResult(false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The panel is bound before the result, so the controller finds the ad view set.
                notifyListener(new Presenter());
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

    /**
     * The presenter is created only after the ad has loaded, so bind can read the loaded ad's
     * texts from the shared nativeAd field.
     */
    private class Presenter extends AdPresenter {
        @Override
        public void bind(AdContainer parent, ViewGroup content) {
            // The NativeAdLayout wraps the whole panel. The AdOptionsView is tied to it, and it is
            // also the view registered for interaction.
            final NativeAdLayout layout = new NativeAdLayout(content.getContext());
            final LinearLayout row = new LinearLayout(content.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            final MediaView media = new MediaView(content.getContext());
            // The media view is a 50 by 50 dp square, converted to pixels.
            row.addView(media, new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50)));
            final LinearLayout texts = new LinearLayout(content.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            final TextView title = new TextView(content.getContext());
            title.setText(nativeAd.getAdvertiserName());
            texts.addView(title);
            final TextView body = new TextView(content.getContext());
            body.setText(nativeAd.getAdBodyText());
            texts.addView(body);
            final TextView sponsored = new TextView(content.getContext());
            sponsored.setText(nativeAd.getSponsoredTranslation());
            texts.addView(sponsored);
            // A zero width with weight 1 lets the text column take whatever width the media view,
            // options view and button leave in the row.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new AdOptionsView(content.getContext(), nativeAd, layout));
            final Button action = new Button(content.getContext());
            action.setText(nativeAd.getAdCallToAction());
            row.addView(action);
            layout.addView(row);
            content.addView(layout);

            // Only the title and the call-to-action button are passed as clickable views; the body
            // and sponsored texts are left out.
            final List<android.view.View> clickables = new ArrayList<>();
            clickables.add(title);
            clickables.add(action);
            nativeAd.registerViewForInteraction(layout, media, clickables);
        }

        /** Called when the controller is destroyed: the views no longer take clicks. */
        @Override
        public void unbind() {
            nativeAd.unregisterView();
        }
    }

    @Override
    public void destroy() {
        // The ad object is null when show never ran.
        if (nativeAd != null)
            nativeAd.destroy();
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
