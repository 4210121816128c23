package jp.obnotia.sscore.type;

import java.util.function.Consumer;

/**
 * A value that may be absent; of(null) gives an empty one.
 */
public final class Optional {
    /**
     * Thrown by unwrap when there is no value.
     */
    public static final class NotPresentException extends Exception {
        public NotPresentException() {
            super("The value is not present.");
        }
    }

    /**
     * Shared, so every empty Optional from of(null) or empty() is this same instance.
     */
    private static final Optional EMPTY = new Optional(null);

    private final Object value;

    private Optional(Object value) {
        this.value = value;
    }

    /**
     * Null maps to EMPTY, so a present Optional never holds null.
     */
    public static Optional of(Object value) {
        return value == null ? EMPTY : new Optional(value);
    }

    public static Optional empty() {
        return EMPTY;
    }

    public boolean isPresent() {
        return value != null;
    }

    public boolean isEmpty() {
        return value == null;
    }

    /**
     * Throws where forced would return null.
     */
    public Object unwrap() throws NotPresentException {
        if (value == null) {
            throw new NotPresentException();
        }
        return value;
    }

    /**
     * The value without a check, for callers that have already tested isPresent; null when empty.
     */
    public Object forced() {
        return value;
    }

    public Object orElse(Object other) {
        return value != null ? value : other;
    }

    /**
     * The consumer is not called when empty.
     */
    public void ifPresent(Consumer<Object> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    /**
     * The value's own text, so a holder prints for example "portrait"; "null" when empty.
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
