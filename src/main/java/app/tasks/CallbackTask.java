/*
 * Adapts an AsyncTask to a TaskCallbacks object. prepare runs during construction, onStart before
 * background work, and runInBackground off the main thread. The task then calls onFinish if it
 * completes, or onCancel if it was cancelled.
 */
package app.tasks;

import android.os.AsyncTask;

/**
 * State transitions/callbacks of an AsyncTask.
 */
public class CallbackTask extends AsyncTask<Void, Void, Void> {
    private final TaskCallbacks callbacks;

    public CallbackTask( TaskCallbacks callbacks) {
        this.callbacks = callbacks;
        // Runs on the constructing thread before the task can be executed, so prepare always comes
        // before onStart.
        callbacks.prepare();
    }

    protected Void doWork( Void... nothing) {
        callbacks.runInBackground();
        return null;
    }

    protected void notifyCancel( Void result) {
        callbacks.onCancel();
    }

    protected void notifyFinish( Void result) {
        callbacks.onFinish();
    }

    @Override
    protected Void doInBackground( Void... voids) {
        return doWork(voids);
    }

    @Override
    protected void onCancelled( Void result) {
        notifyCancel(result);
    }

    @Override
    protected void onPostExecute( Void aVoid) {
        notifyFinish(aVoid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callbacks.onStart();
    }
}
