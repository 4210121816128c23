package broadcast;

import android.content.Intent;

/**
 * The broadcast a screen sends when it resumes (event 1) or pauses (event 2).
 */
public abstract class BroadcastData {
    public static final String ACTION = "elsaren.global.EVENT";

    /**
     * @param hash the hash of the screen's class name
     */
    public static Intent build(int event, int hash) {
        // Receivers read the extras by the names "event" and "hash", so the names must stay the
        // same on both sides.
        return new Intent(ACTION)
                .putExtra("event", event)
                .putExtra("hash", hash);
    }
}
