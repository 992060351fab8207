package com.valrovan.sdk.vo;

/**
 * The fusion server's answer to initialize; RuntimeState holds one once the app is initialized.
 */
public class InitResult {
}
