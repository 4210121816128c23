// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, not served):
// a store that answers unpaid. It connects at once and reports the purchases of its account, which
// is empty; only a test's own call to setTestPurchases puts a purchase there, for that test's
// application alone, so each new application starts with none. Answers come on the main thread, as
// the library's do.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }

    public static final class Builder {
        private final Context app;
        private PurchasesUpdatedListener listener;

        Builder(Context app) {
            this.app = app;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(app);
        }
    }

    /** The subscriptions the store's account holds; empty unless a test sets some. */
    private static final List<Purchase> account = new ArrayList<>();
    /** The application whose test set the account; the store of any other application is empty. */
    private static Context accountApp;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context app;
    private boolean ready;

    BillingClient(Context app) {
        this.app = app;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /** For tests only: replaces the purchases the store reports to the context's application (none clears them). */
    public static void setTestPurchases(Context context, Purchase... purchases) {
        synchronized (account) {
            accountApp = context.getApplicationContext();
            account.clear();
            account.addAll(Arrays.asList(purchases));
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always succeeds and never disconnects here; the real client can fail setup or lose the
     * service.
     */
    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> list = new ArrayList<>();
        synchronized (account) {
            // Only subscription queries from the application that set the account see purchases.
            if (ProductType.SUBS.equals(params.getProductType()) && app == accountApp) {
                list.addAll(account);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list);
            }
        });
    }
}
