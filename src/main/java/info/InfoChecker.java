package info;

import app.core.BaseApplication;

import elsaren.global.keep.ConfigBase;
import elsaren.global.screen.BaseActivity;

/**
 * Says whether an info entry still counts as unread: its id is not in glInfo and it is important or
 * dated at or after the first start (msNew).
 */
public class InfoChecker {
    private final BaseApplication app;

    public InfoChecker(BaseActivity activity) {
        this.app = activity.getAppInstance();
    }

    /**
     * An id already in glInfo never counts, even when important. Otherwise an important entry
     * counts whatever its date, and a plain one only when dated at or after msNew.
     */
    public boolean check(int id, int flags, long dateMillis) {
        // The config is read on every call, because each resume loads a new instance.
        final ConfigBase config = app.getConfig();
        if (config.glInfo.contains(id)) {
            return false;
        }
        return (flags & DialogInfo.IMPORTANT) != 0 || dateMillis >= config.msNew;
    }
}
