package com.talvinix.vvsdk.constant;

/**
 * User-info fields that GetUserInfo can return; name() is the request and response key.
 */
public enum AppConstants {
    nickName,
    ingots,
    blackBean,
    platVipTime,
    liveDiamond,
    idCard
}
