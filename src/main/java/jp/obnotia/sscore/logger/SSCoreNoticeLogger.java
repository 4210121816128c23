/*
 * Routes notice messages to one global Logger set through setLogger; with none set, notices are
 * dropped. AndroidLogger is a ready Logger that writes each notice as an Android warning framed by
 * lines of asterisks.
 */
package jp.obnotia.sscore.logger;

import android.util.Log;

@SuppressWarnings({"unused",
    "WeakerAccess"})
public abstract class SSCoreNoticeLogger {

    public interface Logger {

        void notice(Object message, Throwable exception);
    }

    public static Logger logger;

    public static void notice(Object message) {
        SSCoreNoticeLogger.notice(message, null);
    }

    public static void notice(Object message, Throwable exception) {
        // Reading the field once means a concurrent setLogger(null) cannot clear it between the
        // null check and the call.
        Logger currentLogger = SSCoreNoticeLogger.logger;
        if (currentLogger != null) {
            currentLogger.notice(message, exception);
        }
    }

    public static synchronized void setLogger(Logger logger) {
        SSCoreNoticeLogger.logger = logger;
    }

    public static final class AndroidLogger implements Logger {

        public final String tag;

        public AndroidLogger(String tag) {
            this.tag = tag;
        }

        @Override
        public void notice(Object message, Throwable exception) {
            // A null message leaves an empty line between the two frames.
            final String messageText = "**********************************\n" +
                    (message != null ? message.toString() : "") + "\n" +
                    "**********************************";

            if (exception != null) {
                Log.w(tag, messageText, exception);
            } else {
                Log.w(tag, messageText);
            }
        }
    }

}
