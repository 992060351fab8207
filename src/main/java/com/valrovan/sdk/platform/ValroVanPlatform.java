package com.valrovan.sdk.platform;

import com.valrovan.sdk.common.BasePlatform;

/**
 * The fusion platform with no channel SDK of its own: BasePlatform's behaviour as it is.
 */
public class ValroVanPlatform extends BasePlatform {
}
