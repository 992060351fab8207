package com.gardatro.sdk.interfaces;

/**
 * Result listener: pay results 4 (paid), -4 (failed or cancelled), 5 (scan-code page closed);
 * 2 (login reported, with the user).
 */
public interface IGardaTroCallBack {
    void callBack(int code, Object msg);
}
