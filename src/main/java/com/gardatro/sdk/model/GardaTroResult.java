package com.gardatro.sdk.model;

import android.os.Bundle;

/**
 * Outcome of a server request: code 0 is success; data holds the answer's fields as strings.
 */
public class GardaTroResult {
    private final int code;
    private final String msg;
    private final Bundle data;

    public GardaTroResult(int code, String msg, Bundle data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isOK() {
        return code == 0;
    }

    public String getMsg() {
        return msg;
    }

    public Bundle getData() {
        return data;
    }
}
