/*
 * Formats log messages with the caller's class, method, line and thread, then passes them to a
 * replaceable listener that by default writes to android.util.Log. Each debug, warn and error call
 * checks its guards and captures caller info from the stack. It then builds both a one-line
 * message and a record map for the listener. DEFAULT and DEVELOPMENT are shared instances with
 * different tags.
 */
package jp.obnotia.sscore.logger;

import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class SSCoreLogger {

    /**
     * Declaration order is the severity order used by isBelowLevel: DEBUG is lowest and OFF
     * highest.
     */
    public enum LogLevel {
        DEBUG,
        WARN,
        ERROR,
        OFF;

        LogLevel() {}
    }

    public interface OnLogListener {

        void onLog(LogLevel level, String tag, String message,
                Throwable exception, Map record);
    }

    public static final SSCoreLogger DEFAULT =
        new SSCoreLogger("SSCore", false);

    public static final SSCoreLogger DEVELOPMENT =
        new SSCoreLogger("SSCore-Dev", true);

    /**
     * Yields [Class#method:line][thread] message, with a null message as empty text; a key missing
     * from extras prints as null.
     */
    public static String formatMessage(Object message, HashMap extras) {
        return String.format(
                Locale.getDefault(),
                "[%s#%s:%s][%s] %s",
                extras.get("className"),
                extras.get("methodName"),
                extras.get("lineNumber"),
                extras.get("threadName"),
                message != null ? message.toString() : ""
        );
    }

    /***
     * Captures caller name and method name corresponding to the log output point.
     * @return
     * Map that has following info. {@code className}, {@code methodName}, {@code lineNumber}
     * {@code threadName}.
     */
    public static HashMap captureCallerInfo() {
        HashMap<String, String> extras = new HashMap<String, String>();

        // The fixed index only lands on the caller when this runs directly inside debug, warn or
        // error; calling it from another method or through an extra wrapper shifts the frame by
        // one per call level.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        // Stack trace index of the code that called the logging method.
        final int index = 4;

        // Check array length to avoid crash
        if (elements.length <= index) {
            extras.put("className", "unknown");
            extras.put("methodName", "unknown");
            extras.put("lineNumber", "unknown");
            extras.put("threadName", Thread.currentThread().getName());
            return extras;
        }

        StackTraceElement element = elements[index];

        @SuppressWarnings("ConstantConditions")
        String className = element.getClassName();
        // lastIndexOf gives -1 for a name with no dot, so the whole name is kept;
        // jp.obnotia.sscore.http.HttpClient becomes HttpClient, and nested or lambda classes keep
        // their $ suffix.
        String simpleClassName = className.substring(className.lastIndexOf(".") + 1);
        String methodName = element.getMethodName();
        int lineNumber = element.getLineNumber();

        extras.put("className", simpleClassName);
        extras.put("methodName", methodName);
        extras.put("lineNumber", "" + lineNumber);
        extras.put("threadName", Thread.currentThread().getName());

        return extras;
    }

    public final boolean isDevelopment;

    public final String tag;

    /**
     * Starts at OFF, so every message is below it and nothing reaches the listener until a lower
     * level is set.
     */
    public LogLevel level = LogLevel.OFF;

    /**
     * Maps DEBUG, WARN and ERROR to Log.d, Log.w and Log.e with the same tag and exception; the
     * record map is ignored here.
     */
    public OnLogListener listener = (LogLevel l, String tag,
                                     String msg, Throwable e,
                                     Map record) -> {
        switch (l) {
            case DEBUG:
                Log.d(tag, msg, e);
                break;
            case WARN:
                Log.w(tag, msg, e);
                break;
            case ERROR:
                Log.e(tag, msg, e);
                break;
        }
    };

    public SSCoreLogger(String tag) {
        this(tag, false);
    }

    public SSCoreLogger(String tag, boolean isDevelopment) {
        this.tag = tag;
        this.isDevelopment = isDevelopment;
    }

    public void debug(Object message) {
        if (isDevelopment) {
            return;
        }
        if (isBelowLevel(LogLevel.DEBUG)) {
            return;
        }
        HashMap extras = captureCallerInfo();
        listener.onLog(LogLevel.DEBUG, tag, formatMessage(message, extras), null,
                buildRecord(LogLevel.DEBUG, message, null, extras));
    }

    public void warn(Object message) {
        if (isDevelopment) {
            return;
        }
        if (isBelowLevel(LogLevel.WARN)) {
            return;
        }
        HashMap extras = captureCallerInfo();
        listener.onLog(LogLevel.WARN, tag, formatMessage(message, extras), null,
                buildRecord(LogLevel.WARN, message, null, extras));
    }

    public void warn(Object message, Throwable exception) {
        if (isDevelopment) {
            return;
        }
        if (isBelowLevel(LogLevel.WARN)) {
            return;
        }
        HashMap extras = captureCallerInfo();
        listener.onLog(LogLevel.WARN, tag, formatMessage(message, extras), exception,
                buildRecord(LogLevel.WARN, message, exception, extras));
    }

    public void error(Object message) {
        if (isDevelopment) {
            return;
        }
        if (isBelowLevel(LogLevel.ERROR)) {
            return;
        }
        HashMap extras = captureCallerInfo();
        listener.onLog(LogLevel.ERROR, tag, formatMessage(message, extras), null,
                buildRecord(LogLevel.ERROR, message, null, extras));
    }

    public void error(Object message, Throwable exception) {
        if (isDevelopment) {
            return;
        }
        if (isBelowLevel(LogLevel.ERROR)) {
            return;
        }
        HashMap extras = captureCallerInfo();
        listener.onLog(LogLevel.ERROR, tag, formatMessage(message, extras), exception,
                buildRecord(LogLevel.ERROR, message, exception, extras));
    }

    /**
     * Copies extras, so captureCallerInfo's map is left unchanged, then adds level, tag, message,
     * timestamp and exception, with empty text for a null message or exception.
     */
    public final HashMap buildRecord(LogLevel level, Object message,
                                     Throwable exception, HashMap extras) {
        HashMap<String, String> record = new HashMap<>(extras);

        record.put("level", level.name());
        record.put("tag", tag);
        record.put("message", message != null ? message.toString() : "");

        {
            // Local time formatted as year-month-day hour:minute:second.millis with zero padding;
            // Calendar.MONTH counts from 0, so the +1 turns the third month into 03.
            Calendar calendar = Calendar.getInstance();

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int millisecond = calendar.get(Calendar.MILLISECOND);

            String format = "%04d-%02d-%02d %02d:%02d:%02d.%03d";
            String timestamp =
                    String.format(Locale.getDefault(), format, year, month, day, hour, minute,
                            second, millisecond);

            record.put("timestamp", timestamp);
        }

        record.put("exception", exception != null ? exception.toString() : "");

        return record;
    }

    /**
     * True when the given level ranks under the configured one: with level WARN, DEBUG (0 < 1) is
     * skipped while ERROR (2 < 1 is false) is logged.
     */
    public final boolean isBelowLevel(LogLevel level) {
        return level.ordinal() < this.level.ordinal();
    }

}
