package app.core;

public abstract class NumberParser {
    /**
     * The default for null, empty or malformed text; surrounding spaces are allowed.
     */
    public static int parseInt(String s, int def) {
        // Out-of-range values also give the default.
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Same rules as parseInt; values beyond the long range give the default.
     */
    public static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
