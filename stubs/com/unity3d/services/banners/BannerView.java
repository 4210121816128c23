// Stand-in for the Unity Ads SDK's banner view (com.unity3d.services.banners.BannerView): a plain
// solid placeholder of the requested size whose load() answers onBannerLoaded on the main looper
// (or onBannerFailedToLoad once destroyed); a tap reports a click.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BannerView extends View {
    public interface Listener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);

        void onBannerShown(BannerView bannerView);
    }

    private final UnityBannerSize size;
    private Listener listener;
    private boolean destroyed;

    /**
     * The placement id is ignored in this stub, unlike the SDK, which loads the banner for that
     * placement.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.size = size;
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBannerClick(BannerView.this);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (destroyed)
                    listener.onBannerFailedToLoad(BannerView.this, new BannerErrorInfo());
                else
                    listener.onBannerLoaded(BannerView.this);
            }
        });
    }

    /**
     * This stub only flags later loads as failing, while the SDK's destroy also tears the banner
     * down.
     */
    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (size.getWidth() * d), widthMeasureSpec),
                resolveSize((int) (size.getHeight() * d), heightMeasureSpec));
    }
}
