package com.gardatro.sdk.engine;

/**
 * A server answer: the HTTP status (-1 when the request failed) and its body (null then).
 */
public class GardaTroResponseJson {
    private final int status;
    private final String body;

    public GardaTroResponseJson(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public String bodyString() {
        return status == 200 ? body : null;
    }
}
