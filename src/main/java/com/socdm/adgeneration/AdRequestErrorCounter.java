/*
 * Counts failed ad requests against a fixed cap of five, and reports when the count has reached
 * that cap.
 */
package com.socdm.adgeneration;

final class AdRequestErrorCounter {
    private final int maxErrorCount;

    private int errorCount;

    AdRequestErrorCounter() {
        this(0);
    }

    // The argument is ignored; the limit is always 5.
    AdRequestErrorCounter(int maxErrorCount) {
        this.maxErrorCount = 5;
        this.errorCount = 0;
    }

    final void recordError() {
        int count = this.errorCount;
        // The count stops at the cap, so it never exceeds it and isMaxReached keeps returning true
        // once five errors are recorded.
        if (count < this.maxErrorCount) {
            this.errorCount = count + 1;
        }
    }

    final boolean isMaxReached() {
        return this.errorCount == this.maxErrorCount;
    }
}
