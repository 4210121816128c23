/*
 * Ad-report failure carrying a code; toString dereferences code, so it must be assigned before the
 * exception is printed.
 */
package jp.obnotia.sscore.adreport;

final public class SSCoreAdReportException extends Exception {
    public enum Code {
        SENDING_ERROR,
    }

    public Code code;

    @Override
    public String toString() {
        return "SSCoreAdReportException { code: " + this.code.name() + ", message: " + this.getMessage() + " }";
    }
}
