/*
 * Provides a static method that performs no action when called.
 */
package app.jobs;

public abstract class NoOps {
    public static void doNothing() {
    }
}
