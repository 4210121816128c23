package jp.obnotia.sscore.adid;

/**
 * The advertising info could not be loaded; the message gives the cause.
 */
final public class SSCoreFailedToGetAdInfoException extends Exception {
  /**
   * Only the message is kept; no cause is chained.
   */
  public SSCoreFailedToGetAdInfoException(final String message) {
    super(message);
  }
}
