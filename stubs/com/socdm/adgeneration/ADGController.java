// Stand-in for the ad-generation network SDK's request controller: completing it hands the
// received ad to its ADG view.
package com.socdm.adgeneration;

public class ADGController {
    public interface CompletionCallback {
        void onComplete(ADGController controller);
    }

    final ADG adg;

    public ADGController(ADG adg) {
        this.adg = adg;
    }

    public static void complete(ADGController controller, CompletionCallback callback) {
        controller.adg.onCompleted(controller);
        if (callback != null) {
            callback.onComplete(controller);
        }
    }
}
