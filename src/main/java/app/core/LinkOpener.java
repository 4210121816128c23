/*
 * Opens links as ACTION_VIEW intents started from the application context. openUrlOrFallback tries
 * the deep link first; if starting it throws, for instance when no activity handles the scheme, it
 * opens the fallback through openWebUrl. If that fails too, openWebUrl shows a toast. Store pages
 * use a market: deep link with the Play Store web page as the fallback.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;

public class LinkOpener {
    private final BaseApplication app;

    public LinkOpener(BaseApplication app) {
        this.app = app;
    }

    public void openUrlOrFallback(String deepLink, String fallbackUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(deepLink));
            this.app.startActivity(intent);
        } catch (Exception ignored) {
            openWebUrl(fallbackUrl);
        }
    }

    public void openPrivacyPolicy() {
        openWebUrl("https://app-policy.example/privacy-en.html");
    }

    public void openSubscriptions() {
        openWebUrl("https://play.google.com/store/account/subscriptions");
    }

    public void openWebUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.app.startActivity(intent);
        } catch (Exception ignored) {
            // Any failure to start the intent shows this message, not only a missing browser.
            this.app.showLongToastText("Web browser not found.");
        }
    }

    public void openOwnStorePage() {
        openStoreListing(this.app.getPackageName());
    }

    public void openStoreListing(String packageName) {
        openUrlOrFallback(
                "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName
        );
    }
}
