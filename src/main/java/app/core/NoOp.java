/*
 * Provides an empty method; calling touch has no effect.
 */
package app.core;

public abstract class NoOp {
    public static void touch() {
        return;
    }
}
