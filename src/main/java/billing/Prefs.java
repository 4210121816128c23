package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import app.core.AppRes;
import app.core.BaseApplication;
import app.core.CharShifter;
import app.core.TimeFormats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import elsaren.global.keep.ConfigBase;
import elsaren.global.screen.BaseActivity;

/**
 * The purchase cache. Owned subscriptions are kept in ConfigBase.pur and their purchase times in
 * ConfigBase.purMsHis, so they hold from the start; every answer of the store replaces them.
 */
public class Prefs {
    static final String MONTHLY = "monthly";
    static final String YEARLY = "yearly";
    /** hasPurchase key that stands for any owned subscription. */
    static final String ANY_SUBS = "any_subs";

    private final BaseApplication app;
    private final BillingClient client;
    /** Screens told by onReady when the store has answered. */
    private final ArrayList<BaseActivity> listeners = new ArrayList<>();
    /** Subscriptions bought but not yet paid, as the store last said. */
    private final HashSet<String> pending = new HashSet<>();

    public final Purchases purchases = new Purchases();

    public class Purchases {
        /** True when any subscription is owned or pending. */
        public boolean hasAny() {
            return !getItems().isEmpty();
        }

        /** The owned subscriptions, then the pending ones. */
        public List<String> getItems() {
            // Owned plans come first, sorted. Pending plans follow in set order, skipping any that
            // are already owned.
            final ArrayList<String> items = new ArrayList<>(getOwnedSkus());
            Collections.sort(items);
            for (String sku : pending) {
                if (!items.contains(sku)) {
                    items.add(sku);
                }
            }
            return items;
        }

        public Set<String> getOwnedSkus() {
            // A copy, so callers cannot change the cached config set.
            return new HashSet<>(app.getConfig().pur);
        }
    }

    public Prefs(BaseApplication app) {
        this.app = app;
        client = BillingClient.newBuilder(app)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                        // Any purchase change re-reads the full list from the store instead of
                        // using the one delivered here.
                        query();
                    }
                })
                .enablePendingPurchases()
                .build();
        // Queried at construction so the cache is refreshed from the store at start.
        query();
    }

    private void query() {
        if (client.isReady()) {
            queryPurchases();
            return;
        }
        // A failed setup or a disconnect is not retried here. The next query() call connects
        // again.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPurchases() {
        client.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        // A failed query keeps what the cache had.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            update(list);
                        }
                    }
                });
    }

    private void update(List<Purchase> list) {
        final ConfigBase config = app.getConfig();
        // Both sets are emptied first, so a plan the store no longer lists stops counting.
        // purMsHis is only added to, so old purchase times stay.
        pending.clear();
        config.pur.clear();
        for (Purchase p : list) {
            for (String sku : p.getProducts()) {
                if (p.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    pending.add(sku);
                } else {
                    config.pur.add(sku);
                    // Stored under keyFor(sku), the key that getString is given.
                    config.purMsHis.put(keyFor(sku), p.getPurchaseTime());
                }
            }
        }
        app.removeValue(null);
        // Iterates a copy so a listener may unregister inside onReady. Dead screens are skipped
        // but stay listed until they unregister.
        for (BaseActivity a : new ArrayList<>(listeners)) {
            if (!a.isDead()) {
                a.onReady();
            }
        }
    }

    /** True while no subscription is owned. */
    public boolean isFree() {
        return purchases.getOwnedSkus().isEmpty();
    }

    /** True while no subscription is owned or pending. */
    public boolean isBasic() {
        return !purchases.hasAny();
    }

    public PurchaseStatus getMonthlyStatus() {
        return statusOf(MONTHLY);
    }

    public PurchaseStatus getYearlyStatus() {
        return statusOf(YEARLY);
    }

    private PurchaseStatus statusOf(String sku) {
        // Pending wins over owned for the same plan.
        if (pending.contains(sku)) {
            return PurchaseStatus.PENDING;
        }
        return hasPurchase(sku) ? PurchaseStatus.HAS : PurchaseStatus.NON;
    }

    public String getStatusText(PurchaseStatus status) {
        switch (status) {
            case HAS:
                return app.getString(AppRes.billing_has);
            case PENDING:
                return app.getString(AppRes.billing_pending);
            default:
                return "";
        }
    }

    public boolean hasPurchase(String sku) {
        final Set<String> owned = purchases.getOwnedSkus();
        // ANY_SUBS matches any owned plan, not a plan named "any_subs".
        if (ANY_SUBS.equals(sku)) {
            return !owned.isEmpty();
        }
        return owned.contains(sku);
    }

    /** Follows the name of each owned plan; null while none is owned. */
    public String getSuffix() {
        return isFree() ? null : " (" + getStatusText(PurchaseStatus.HAS) + ")";
    }

    /** Re-queries the store; the activity is told by onReady when it answers. */
    public void restore(BaseActivity activity) {
        // Each screen is listed once, so repeated restores tell it once per answer.
        if (!listeners.contains(activity)) {
            listeners.add(activity);
        }
        query();
    }

    public void unregister(BaseActivity activity) {
        listeners.remove(activity);
    }

    /** The key under which purMsHis keeps a subscription's purchase time. */
    public String keyFor(String sku) {
        // The shift must stay 10, or times stored under earlier keys are no longer found.
        return CharShifter.shiftChars(sku, 10);
    }

    /** The purchase time kept under key, or "" when none is. */
    public String getString(String key) {
        final Long ms = app.getConfig().purMsHis.get(key);
        return ms == null ? "" : TimeFormats.formatDateTime(ms);
    }
}
