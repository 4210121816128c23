// Stand-in for the ad-generation network SDK's ad view (com.socdm.adgeneration.ADG): start() answers
// with a received ad, shown as a plain solid placeholder of the frame size.
package com.socdm.adgeneration;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class ADG extends FrameLayout {
    public enum AdFrameSize {
        SP(320, 50);

        final int width;
        final int height;

        AdFrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String locationId;
    private AdFrameSize frameSize = AdFrameSize.SP;
    private ADGListener listener;
    /** The request in flight; stop() drops it so its completion delivers nothing. */
    private ADGController controller;

    public ADG(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickAd();
                }
            }
        });
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdFrameSize(AdFrameSize frameSize) {
        this.frameSize = frameSize;
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    /** Requests an ad; the answer comes on the main thread, never inside this call. */
    public void start() {
        // The location id is never read and every start() reports a received ad, unlike the real
        // SDK, which can report a failure.
        controller = new ADGController(this);
        handler.post(new ControllerCompletionTask(controller, null));
    }

    public void stop() {
        controller = null;
    }

    void onCompleted(ADGController completed) {
        if (completed != controller) {
            return;
        }
        controller = null;
        setBackgroundColor(Color.LTGRAY);
        if (listener != null) {
            listener.onReceiveAd();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(frameSize.width * density), Math.round(frameSize.height * density));
    }
}
