/*
 * Represents a failed HTTP request as a checked exception that carries a Code naming the kind of
 * failure. Instances come only from the four static factories, and each one fixes the code and the
 * message. Three of them pass on the underlying exception as the cause, while errorStatusCode puts
 * the status number into the message and has no cause.
 */
package jp.obnotia.sscore.http;

/**
 * A failed HTTP request, with a code giving the cause.
 */
final public class SSCoreHttpException extends Exception {
  public enum Code {
    INVALID_REQUEST_PARAMETER,
    OPEN_CONNECTION_FAILED,
    ERROR_STATUS_CODE,
    REQUEST_FAILED,
  }

  /**
   * Set once by the constructor, so callers can branch on it rather than on the message text.
   */
  public final Code code;

  private SSCoreHttpException(final Code code, final String message, final Throwable cause) {
    super(message, cause);
    this.code = code;
  }

  public static SSCoreHttpException invalidRequestParameter(final Exception cause) {
    return new SSCoreHttpException(Code.INVALID_REQUEST_PARAMETER, "Invalid request parameters.", cause);
  }

  public static SSCoreHttpException openConnectionFailed(final Exception cause) {
    return new SSCoreHttpException(Code.OPEN_CONNECTION_FAILED, "Failed to open connection.", cause);
  }

  public static SSCoreHttpException errorStatusCode(final int statusCode) {
    return new SSCoreHttpException(Code.ERROR_STATUS_CODE, "HTTP status code is " + statusCode + ".", null);
  }

  public static SSCoreHttpException requestFailed(final Exception cause) {
    return new SSCoreHttpException(Code.REQUEST_FAILED, "HTTP request failed.", cause);
  }

  @Override
  public String toString() {
    return "SSCoreHttpException { code: " + this.code.name() + ", message: " + this.getMessage() + " }";
  }
}
