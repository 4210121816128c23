// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, not served):
// a store that answers unpaid. It connects at once and reports the purchases of its account, which
// is empty; only a test's own call to setTestPurchases puts a purchase there. Answers come on the
// main thread, as the library's do.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        Builder() {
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
            return new BillingClient();
        }
    }

    /** The subscriptions the store's account holds; empty unless a test sets some. */
    private static final List<Purchase> account = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: replaces the purchases the store reports (none clears them). */
    public static void setTestPurchases(Purchase... purchases) {
        synchronized (account) {
            account.clear();
            account.addAll(Arrays.asList(purchases));
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> list = new ArrayList<>();
        final int code;
        if (ready) {
            code = BillingResponseCode.OK;
            synchronized (account) {
                if (ProductType.SUBS.equals(params.getProductType())) {
                    list.addAll(account);
                }
            }
        } else {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(code), list);
            }
        });
    }
}
