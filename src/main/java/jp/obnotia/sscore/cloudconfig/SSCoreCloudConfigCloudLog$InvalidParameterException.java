/*
 * Checked exception adding nothing to Exception; callers distinguish it by type.
 */
package jp.obnotia.sscore.cloudconfig;

final public class SSCoreCloudConfigCloudLog$InvalidParameterException extends Exception {
}
