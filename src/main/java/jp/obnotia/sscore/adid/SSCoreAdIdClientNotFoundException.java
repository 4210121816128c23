package jp.obnotia.sscore.adid;

/**
 * The advertising id client class is missing from the app; it carries no data.
 */
final public class SSCoreAdIdClientNotFoundException extends Exception {
}
