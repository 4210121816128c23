package app.core;

public abstract class CharShifter {
    /**
     * Adds shift to every char code, e.g. ("abc", 1) gives "bcd"; a negative shift undoes it.
     */
    public static String shiftChars(String s, int shift) {
        final char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            // The cast keeps the low 16 bits, so codes past the char range wrap around.
            cs[i] = (char) (cs[i] + shift);
        }
        return new String(cs);
    }
}
