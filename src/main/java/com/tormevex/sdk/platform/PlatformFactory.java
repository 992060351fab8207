package com.tormevex.sdk.platform;

import com.tormevex.sdk.open.SQPlatform;

/**
 * Platform info for a SQPlatform.PLATFORM_* flag; null for a flag no platform has.
 */
public class PlatformFactory {

    public static PlatformInfo create(int platformFlag) {
        if (platformFlag == SQPlatform.PLATFORM_VV) {
            return new SdkPlatformInfo(String.valueOf(platformFlag));
        }
        if (platformFlag > SQPlatform.PLATFORM_VV && platformFlag <= SQPlatform.PLATFORM_455SY) {
            // Partner platforms run on the same server under their own id and show the partner logo.
            return new PlatformInfo(String.valueOf(platformFlag), "ml_ic_platform_logo", null);
        }
        return null;
    }
}
