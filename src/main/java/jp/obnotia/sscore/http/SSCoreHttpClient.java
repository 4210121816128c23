/*
 * Declares the client API: request pairs an SSCoreHttpRequest with a listener that receives a
 * Result, and cancel takes no arguments.
 */
package jp.obnotia.sscore.http;

import java.io.Serializable;

import jp.obnotia.sscore.type.Result;

public abstract class SSCoreHttpClient implements Serializable {

    public interface OnRequestCompleteListener {

        void onRequestCompleted(Result result);
    }

    public abstract void request(SSCoreHttpRequest request, OnRequestCompleteListener listener);

    public abstract void cancel();
}
