package billing;

/**
 * The state of one subscription plan in the purchase cache.
 */
public enum PurchaseStatus {
    /** Not bought. */
    NON,
    /** Bought and owned. */
    HAS,
    /** Bought, waiting for the payment to complete. */
    PENDING;

    /** True for a plan that is owned or on its way to be. */
    public boolean isActive() {
        // PENDING counts as active even though it is not yet owned.
        return this != NON;
    }
}
