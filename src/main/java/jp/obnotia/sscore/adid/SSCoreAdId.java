/*
 * Wraps an advertising id string; building one from null or an empty string throws a checked
 * exception instead.
 */
package jp.obnotia.sscore.adid;

/**
 * An advertising id; only a non-empty id string makes one.
 */
final public class SSCoreAdId {
  public static final class CanNotInstantiateException extends Exception {
    public CanNotInstantiateException(final String message) {
      super(message);
    }
  }

  /**
   * This value is never null or empty once the object is constructed.
   */
  public final String value;

  public SSCoreAdId(final String value) throws CanNotInstantiateException {
    if (value == null || value.isEmpty()) {
      throw new CanNotInstantiateException("The ad id is null or empty.");
    }
    this.value = value;
  }
}
