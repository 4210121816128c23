package app.lock;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.core.CoreUtils;

/**
 * A lock by name, held across threads of this process and across the app's processes (through a
 * file lock on "name.lock" in the files dir).
 */
public class PrefsLoadGuard {
    /**
     * One ReentrantLock per name for the whole process. Entries are never removed.
     */
    private static final HashMap<String, ReentrantLock> locks = new HashMap<String, ReentrantLock>();

    private final ReentrantLock lock;
    private final File file;
    private RandomAccessFile raf;
    private FileLock fileLock;

    public PrefsLoadGuard(Context context, String name) {
        synchronized (locks) {
            ReentrantLock l = locks.get(name);
            if (l == null) {
                l = new ReentrantLock();
                locks.put(name, l);
            }
            this.lock = l;
        }
        this.file = new File(context.getFilesDir(), name + ".lock");
    }

    /**
     * Blocks until no other holder has the name. If the file lock can't be had, the process lock
     * alone is held.
     */
    public void acquire() {
        // The in-process lock is taken before the file lock. Two threads of one process locking
        // the same file would get OverlappingFileLockException.
        lock.lock();
        try {
            raf = new RandomAccessFile(file, "rw");
            fileLock = raf.getChannel().lock();
        } catch (Exception e) {
            CoreUtils.logException(e);
            CoreUtils.closeQuietly(raf);
            raf = null;
        }
    }

    /** Does nothing unless acquire was called by this thread. */
    public void release() {
        // Skipping here avoids unlock() on a lock this thread does not hold, which would throw
        // IllegalMonitorStateException.
        if (!lock.isHeldByCurrentThread()) {
            return;
        }
        try {
            if (fileLock != null) {
                fileLock.release();
            }
        } catch (Exception e) {
            CoreUtils.logException(e);
        } finally {
            // Fields are cleared even when the release fails, and the process lock is always freed
            // last.
            fileLock = null;
            CoreUtils.closeQuietly(raf);
            raf = null;
            lock.unlock();
        }
    }
}
