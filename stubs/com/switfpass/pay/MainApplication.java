package com.switfpass.pay;

/**
 * A stand-in for the SwiftPass (Weifutong) SDK's constants (no registry serves it).
 */
public class MainApplication {

    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
