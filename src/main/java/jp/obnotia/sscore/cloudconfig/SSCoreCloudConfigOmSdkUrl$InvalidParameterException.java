/*
 * Checked exception without added state, recognized only by its class.
 */
package jp.obnotia.sscore.cloudconfig;

final public class SSCoreCloudConfigOmSdkUrl$InvalidParameterException extends Exception {
}
