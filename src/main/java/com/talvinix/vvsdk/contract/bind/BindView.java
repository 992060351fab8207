/*
 * Receives the success message of a bind; this view declares no failure callback.
 */
package com.talvinix.vvsdk.contract.bind;

public interface BindView {
    void onBindSuccess(String msg);
}
