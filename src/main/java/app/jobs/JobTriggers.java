/*
 * Wraps construction of a job content trigger for a URI and flag set.
 */
package app.jobs;

import android.app.job.JobInfo;
import android.net.Uri;

public abstract class JobTriggers {
    public static JobInfo.TriggerContentUri newTriggerUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }
}
