/*
 * Checked exception adding no state, identified by its type alone.
 */
package jp.obnotia.sscore.cache;

final public class SSCoreCacheWritingException extends Exception {
}
