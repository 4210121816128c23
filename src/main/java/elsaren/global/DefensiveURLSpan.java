/*
 * Replaces each URL span in a TextView with one that opens the link through an explicit VIEW
 * intent. If no app can open it, the span logs the error and shows a toast instead of crashing. An
 * optional callback runs after a successful start.
 */
package elsaren.global;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.core.CoreUtils;

public class DefensiveURLSpan extends URLSpan
{
    private final Runnable callback;

    /**
     * Private, so instances come only from wrapLinksWithCallback.
     */
    private DefensiveURLSpan(final String url, final Runnable callback)
    {
        super(url);
        this.callback = callback;
    }

    /**
     * TextViewのリンクを表示できないかもしれないアプリに置き替える
     * @param v 対象のView
     */
    public static void wrapLinks(final TextView v)
    {
        wrapLinksWithCallback(v, null);
    }

    /**
     * @see #wrapLinks
     * @param callback クリックしたあとに呼び出される任意のCallback
     */
    public static void wrapLinksWithCallback(final TextView v, final Runnable callback)
    {
        if(v != null)
        {
            final CharSequence cs = v.getText();
            // Only SpannableString text is rewritten; a null view or any other text type is left
            // as it is.
            if(cs instanceof SpannableString)
            {
                final SpannableString ss = (SpannableString)cs;
                final URLSpan[] spans = ss.getSpans(0, ss.length(), URLSpan.class);
                if(spans != null)
                {
                    for(final URLSpan span : spans)
                    {
                        // The range is read before removal, because a removed span no longer
                        // reports its position.
                        final int start = ss.getSpanStart(span);
                        final int end = ss.getSpanEnd(span);
                        ss.removeSpan(span);
                        ss.setSpan(new DefensiveURLSpan(span.getURL(), callback), start, end, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            final Uri uri = Uri.parse(getURL());
            final Context context = v.getContext();
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Tags the intent with this package name as the browser application id.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            // Needed because the view's context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The callback runs only after the start succeeds. An exception it throws is also
            // caught below and shows the toast.
            if(callback != null)
                callback.run();
        }
        catch(final Exception e)
        {
            CoreUtils.logException(e);
            Toast.makeText(v.getContext(), "There are no apps that can be opened.", Toast.LENGTH_LONG).show();
        }
    }
}
