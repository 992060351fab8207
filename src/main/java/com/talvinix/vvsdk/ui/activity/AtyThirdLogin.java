package com.talvinix.vvsdk.ui.activity;

/**
 * Screen of the third-party (QQ/Weibo) login. Nothing in the SDK starts it; a trustee pull closes
 * it like the login screen (PullLoginManager).
 */
public class AtyThirdLogin extends BaseActivity {
}
