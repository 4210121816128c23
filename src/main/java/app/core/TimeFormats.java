package app.core;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class TimeFormats {
    /**
     * e.g. "2024-01-15 09:30:00", in the device's time zone.
     */
    public static String formatDateTime(long ms) {
        // A new format is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }

    /**
     * Time passed since ms, e.g. "2d 03:04:05".
     */
    public static String formatElapsed(long ms) {
        // A time in the future counts as zero elapsed. For example, 93,845 s gives "1d 02:04:05".
        final long s = Math.max(0, System.currentTimeMillis() - ms) / 1000;
        return CoreUtils.formatString("%dd %02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60);
    }

    /**
     * e.g. "2024/01/15".
     */
    public static String formatDate(long ms) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT).format(new Date(ms));
    }

    /**
     * Reads "yyyyMMdd" (e.g. "20240115") as the start of that day in the device's time zone;
     * text that is not such a date gives 0.
     */
    public static long parseCompactDate(String s) {
        final SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // Non-lenient, so "20241340" fails instead of rolling over into the next year.
        f.setLenient(false);
        final ParsePosition pos = new ParsePosition(0);
        final String t = CoreUtils.nullToEmpty(s).trim();
        final Date d = f.parse(t, pos);
        // Trailing text such as "20240115x" stops the index short of the end, which gives 0.
        return d == null || pos.getIndex() != t.length() ? 0 : d.getTime();
    }
}
