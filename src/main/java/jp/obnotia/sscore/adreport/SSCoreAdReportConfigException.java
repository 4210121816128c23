/*
 * Checked exception for ad-report configuration failures; toString reads code, so code must be set
 * before printing.
 */
package jp.obnotia.sscore.adreport;

public class SSCoreAdReportConfigException extends Exception {
    public Code code;

    @Override
    public String toString() {
        return "SScoreAdReportConfigException { code: " + this.code.name() + ", message: " + this.getMessage() + " }";
    }

    public enum Code {
        CONFIG_NOT_FOUND;
    }
}
