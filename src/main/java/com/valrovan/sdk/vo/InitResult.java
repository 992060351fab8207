package com.valrovan.sdk.vo;

/**
 * The fusion server's answer to initialize: the channel it runs this app on.
 */
public class InitResult {
    private final String channel;

    public InitResult(String channel) {
        this.channel = channel;
    }
}
