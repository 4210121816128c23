/*
 * Failure tagged with one of three codes; toString calls code.name() directly, so code must be set
 * before the exception is printed.
 */
package jp.obnotia.sscore.cloudconfig;

final public class SSCoreCloudConfigException extends Exception {
  public enum Code {
    CONNECTION_ERROR,
    INVALID_RESPONSE,
    INVALID_FORMAT_FOR_RESPONSE,
  }

  public Code code;

  @Override
  public String toString() {
    return "SSCoreCloudConfigException { code: " + this.code.name() + ", message: " + this.getMessage() + " }";
  }
}
