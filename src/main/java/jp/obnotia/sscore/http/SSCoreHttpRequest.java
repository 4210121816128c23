/*
 * Describes one HTTP call as a set of public final fields that HttpClient reads when it opens a
 * connection. Builder holds mutable defaults: GET, a 5000 ms connect timeout, a 10000 ms read
 * timeout, no caches and no retries. build turns its url string into a URL and throws
 * MalformedURLException for bad input. Timeout wraps a millisecond count that is passed straight
 * to HttpURLConnection.
 */
package jp.obnotia.sscore.http;

import java.net.MalformedURLException;
import java.net.URL;

import jp.obnotia.sscore.type.Optional;

@SuppressWarnings("WeakerAccess")
public final class SSCoreHttpRequest {

    public enum Method {

        GET,
        POST;

        Method() {}
    }

    public static final class Timeout {

        /**
         * HttpURLConnection treats a zero timeout as no timeout at all.
         */
        public static final Timeout INFINITE = new Timeout(0);

        public final int inMilliseconds;

        public Timeout(final int milliseconds) {
            this.inMilliseconds = milliseconds;
        }

        public static Timeout inMilliseconds(int milliseconds) {
            return new Timeout(milliseconds);
        }

        /**
         * Multiplies by 1000 in int arithmetic, so inSeconds(5) gives 5000 ms and seconds above
         * 2147483 overflow.
         */
        public static Timeout inSeconds(int seconds) {
            return new Timeout(seconds * 1000);
        }

        @Override
        public String toString() {
            return inMilliseconds + "ms";
        }
    }

    public static final class Builder {

        /**
         * Kept as text until build, where it is parsed.
         */
        public final String url;

        public Method method = Method.GET;

        public Timeout connectTimeout = Timeout.inSeconds(5);

        public Timeout readTimeout = Timeout.inSeconds(10);

        public boolean useCaches = false;

        /**
         * Extra attempts after a first attempt that ends in an exception; 0 means a single try,
         * and negatives act the same.
         */
        public int retryCount = 0;

        @SuppressWarnings("WeakerAccess")
        public Builder(String url) {
            this.url = url;
        }

        public SSCoreHttpRequest build() throws MalformedURLException {
            return new SSCoreHttpRequest(
                    new URL(url),
                    method,
                    Optional.of(null),
                    Optional.of(null),
                    connectTimeout,
                    readTimeout,
                    useCaches,
                    retryCount
            );
        }

        public Builder withReadTimeout(Timeout readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

    }

    public static final class InvalidRequestParameterException extends Exception {}

    public final URL url;

    public final Method method;

    /**
     * HttpClient unwraps this to a Map of header names to values and skips headers when nothing is
     * present; parameters is used the same way, as the POST form body.
     */
    public final Optional headers;

    public final Optional parameters;

    public final Timeout connectTimeout;
    
    public final Timeout readTimeout;

    public final boolean useCaches;

    public final int retryCount;

    public SSCoreHttpRequest(URL url,
                             Method method,
                             Optional headers,
                             Optional parameters,
                             Timeout connectTimeout,
                             Timeout readTimeout,
                             boolean useCaches,
                             int retryCount) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.parameters = parameters;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.useCaches = useCaches;
        this.retryCount = retryCount;
    }

    @Override
    public String toString() {
        return "SSCoreHttpRequest {\n" +
                "url: " + url + ",\n" +
                "method: " + method.name() + ",\n" +
                "headers: " + headers + ",\n" +
                "parameters: " + parameters + ",\n" +
                "connectTimeout: " + connectTimeout + ",\n" +
                "readTimeout: " + readTimeout + ",\n" +
                "useCaches: " + useCaches + ",\n" +
                "retryCount: " + retryCount + ",\n" +
                "}";
    }

}
