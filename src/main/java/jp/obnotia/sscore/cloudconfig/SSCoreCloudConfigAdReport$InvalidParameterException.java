/*
 * Marker exception whose only information is its type and inherited message.
 */
package jp.obnotia.sscore.cloudconfig;

final public class SSCoreCloudConfigAdReport$InvalidParameterException extends Exception {
}
