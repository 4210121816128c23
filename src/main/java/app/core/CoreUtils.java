package app.core;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

import callbacks.AdViewCallback;

public abstract class CoreUtils {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    private static final String TAG = "app";

    public static void logException(Throwable e) {
        Log.w(TAG, e);
    }

    public static void logMessage(String message) {
        Log.d(TAG, message);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static boolean isEmptyText(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * GONE when hidden, so the view takes no space. A null view is ignored.
     */
    public static void setVisible(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static boolean isVisible(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes and logs any failure; null is ignored.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    public static void destroyQuietly(AdViewCallback ad) {
        if (ad != null) {
            try {
                ad.destroy();
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Null when the list is null or the index is out of range.
     */
    public static <T> T getOrNull(List<? extends T> list, int i) {
        return list != null && i >= 0 && i < list.size() ? list.get(i) : null;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel, e.g. 7dp at density 1.5 is 10.5, giving 11px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Formats with the root locale, so digits are the same in every language.
     */
    public static String formatString(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    public static boolean isWithinDay(long ms) {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms.
        return isWithinWindow(ms, 24 * 60 * 60 * 1000L);
    }

    /**
     * True while less than window ms have passed since ms (a time in the future counts too).
     */
    public static boolean isWithinWindow(long ms, long window) {
        return System.currentTimeMillis() - ms < window;
    }

    /**
     * The part after the last dot, e.g. "exphonebook" for "elsaren.exphonebook".
     */
    public static String simpleClassName(String name) {
        final String s = nullToEmpty(name);
        // With no dot, lastIndexOf is -1 and the whole string is kept; null gives "".
        return s.substring(s.lastIndexOf('.') + 1);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Skips an already recycled bitmap, so calling twice does no harm.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static boolean hasMultipleLines(TextView v) {
        // Before layout the count is 0, so this is false then.
        return v.getLineCount() > 1;
    }

    /**
     * Scrolls so that the view's top reaches the top of the scroll view, animated over ms.
     */
    public static void smoothScrollToView(ScrollView scrollView, View view, long ms) {
        if (scrollView == null || view == null) {
            return;
        }
        int y = 0;
        // Each top is relative to its parent, so the sum is the offset inside the scroll view's
        // content; a view outside it sums up to the root.
        for (View v = view; v != null && v != scrollView; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            y += v.getTop();
        }
        // Animates the scrollY property and starts at once; the duration is in ms.
        ObjectAnimator.ofInt(scrollView, "scrollY", y).setDuration(ms).start();
    }

    /**
     * Calls the listener with the view and then with every view below it.
     */
    public static void clickAll(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        // The parent is handled before its children, and the recursion is as deep as the view
        // tree.
        listener.onClick(view);
        if (view instanceof ViewGroup) {
            final ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                clickAll(g.getChildAt(i), listener);
            }
        }
    }
}
