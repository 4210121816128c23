/*
 * Hands out a new HttpClient per call behind the abstract SSCoreHttpClient type.
 */
package jp.obnotia.sscore.http;

@SuppressWarnings("WeakerAccess")
public abstract class SSCoreHttp {

    public static SSCoreHttpClient newClient() {
        return new HttpClient();
    }
}
