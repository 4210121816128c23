/*
 * Callback for ad load results; onClosed is an optional no-op hook.
 */
package elsaren.global.ads;

public abstract class AdCallback {
    long loadTime = 0;

    public void onClosed() {

    }

    public abstract void onLoaded();

    public abstract void onError(String cause, int code, boolean showError);
}
