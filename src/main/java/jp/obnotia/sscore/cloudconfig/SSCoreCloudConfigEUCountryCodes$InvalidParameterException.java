/*
 * Exception type with no extra fields, used purely as a distinct failure kind.
 */
package jp.obnotia.sscore.cloudconfig;

final public class SSCoreCloudConfigEUCountryCodes$InvalidParameterException extends Exception {
}
