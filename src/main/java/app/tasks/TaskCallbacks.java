/*
 * Defines the hooks CallbackTask calls; only background work and finishing are required.
 */
package app.tasks;

public abstract class TaskCallbacks {
    public abstract void runInBackground();

    public void prepare() {
    }

    public void onStart() {
    }

    public void onCancel() {
    }

    public abstract void onFinish();
}
