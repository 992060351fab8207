package com.tormevex.sdk.platform;

/**
 * The SDK's own platform (PLATFORM_VV): its login page shows the platform title beside its logo.
 */
public class SdkPlatformInfo extends PlatformInfo {

    public SdkPlatformInfo(String platformId) {
        super(platformId, "ml_ic_vv_logo", null);
    }
}
