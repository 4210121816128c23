/*
 * Checked exception with no members beyond those inherited from Exception.
 */
package jp.obnotia.sscore.cloudconfig;

final public class SSCoreCloudConfig$InvalidParameterException extends Exception {
}
