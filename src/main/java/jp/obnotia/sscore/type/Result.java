package jp.obnotia.sscore.type;

/**
 * The outcome of an operation: a value on success or the exception on failure.
 */
public final class Result {
    /**
     * The value of a success; empty for a failure.
     */
    public final Optional value;

    /**
     * The exception of a failure; empty for a success.
     */
    public final Optional error;

    private Result(Optional value, Optional error) {
        this.value = value;
        this.error = error;
    }

    public static Result success(Object value) {
        return new Result(Optional.of(value), Optional.empty());
    }

    public static Result failure(Exception error) {
        return new Result(Optional.empty(), Optional.of(error));
    }

    /**
     * Success depends on error alone. success(null) gives an empty value yet still counts as a
     * success.
     */
    public boolean isSuccess() {
        return error.isEmpty();
    }

    @Override
    public String toString() {
        // For example "success: portrait", or "failure: " followed by the exception's own text.
        return isSuccess() ? "success: " + value : "failure: " + error;
    }
}
