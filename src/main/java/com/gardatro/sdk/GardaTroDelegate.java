package com.gardatro.sdk;

import android.os.Bundle;

import com.gardatro.sdk.engine.GardaTroResponseJson;
import com.gardatro.sdk.model.GardaTroResult;

/**
 * Callbacks of the module's server requests. Both are called on the request's worker thread.
 */
public class GardaTroDelegate {

    /** Gets the parsed result and the answer's data fields as strings. */
    public static abstract class CommonResult {
        public CommonResult() {
        }

        public abstract void onComplete(GardaTroResult result, Bundle bundle);
    }

    /** Gets the raw answer. */
    public static abstract class HttpRequestDelegate {
        public HttpRequestDelegate() {
        }

        public abstract void onComplete(GardaTroResponseJson response);
    }
}
