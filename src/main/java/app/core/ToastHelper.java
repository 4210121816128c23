/*
 * Shows one toast at a time through the application's main handler. show stores the message and
 * duration, posts showRunnable, and schedules hideRunnable. Each new show removes the pending
 * hide, so the timer restarts. showRunnable cancels any earlier toast before making a new one, and
 * it reads message and duration only when it runs, so rapid calls display the latest values.
 * Subclasses supply the application through getContext.
 */
package app.core;

import android.os.Handler;
import android.widget.Toast;

public abstract class ToastHelper {
    final Runnable showRunnable;
    final Runnable hideRunnable;
    private CharSequence message;
    private Toast toast;
    private int duration;

    public ToastHelper() {
        this.message = "";
        this.duration = 0;

        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        this.showRunnable = new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.setText(message);
                    toast.cancel();
                }
                toast = Toast.makeText(getContext(), message, duration);
                toast.show();
            }
        };
    }

    protected abstract BaseApplication getContext();

    public void show(CharSequence message, int duration) {
        Handler handler = getContext().mainHandler;
        handler.removeCallbacks(hideRunnable);
        this.message = message;
        this.duration = duration;
        handler.post(showRunnable);
        // The hide fires after 2000 ms for LENGTH_SHORT; any other duration, such as LENGTH_LONG,
        // waits 4000 ms.
        handler.postDelayed(hideRunnable, duration == Toast.LENGTH_SHORT ? 2000L : 4000L);
    }

    /**
     * Drops a pending show or hide and cancels the toast on screen.
     */
    public void stop() {
        Handler handler = getContext().mainHandler;
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(hideRunnable);
        hide();
    }

    public void hide() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
