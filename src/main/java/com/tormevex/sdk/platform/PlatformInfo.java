package com.tormevex.sdk.platform;

/**
 * What sets a platform apart in the SDK: its id on the server, the logo of the login page, the
 * float button icons and the wallet logo.
 */
public class PlatformInfo {
    private final Platform platform;
    private final LoginStyle loginStyle;
    private final FlowIcons flowIcons;
    private final WalletStyle walletStyle;

    public PlatformInfo(String platformId, String logoName, String walletLogoUrl) {
        this.platform = new Platform(platformId);
        this.loginStyle = new LoginStyle(logoName);
        this.flowIcons = new FlowIcons("sqwl_ic_flow_normal", "sqwl_ic_flow_pressed", "sqwl_ic_flow_left_dock", "sqwl_ic_flow_right_dock");
        this.walletStyle = new WalletStyle(walletLogoUrl);
    }

    public Platform getPlatform() {
        return platform;
    }

    public LoginStyle getLoginStyle() {
        return loginStyle;
    }

    public FlowIcons getFlowIcons() {
        return flowIcons;
    }

    public WalletStyle getWalletStyle() {
        return walletStyle;
    }

    public static class Platform {
        private final String platformId;

        Platform(String platformId) {
            this.platformId = platformId;
        }

        public String getPlatformId() {
            return platformId;
        }
    }

    /** Drawable name of the login page logo. */
    public static class LoginStyle {
        private final String logoName;

        LoginStyle(String logoName) {
            this.logoName = logoName;
        }

        public String getLogoName() {
            return logoName;
        }
    }

    /** Drawable names of the float button: normal, pressed and half hidden at either side. */
    public static class FlowIcons {
        private final String normalIcon;
        private final String pressedIcon;
        private final String leftDockIcon;
        private final String rightDockIcon;

        FlowIcons(String normalIcon, String pressedIcon, String leftDockIcon, String rightDockIcon) {
            this.normalIcon = normalIcon;
            this.pressedIcon = pressedIcon;
            this.leftDockIcon = leftDockIcon;
            this.rightDockIcon = rightDockIcon;
        }

        public String getNormalIcon() {
            return normalIcon;
        }

        public String getPressedIcon() {
            return pressedIcon;
        }

        public String getLeftDockIcon() {
            return leftDockIcon;
        }

        public String getRightDockIcon() {
            return rightDockIcon;
        }
    }

    /** Wallet logo URL; null keeps the wallet page's own logo. */
    public static class WalletStyle {
        private final String logoUrl;

        WalletStyle(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getLogoUrl() {
            return logoUrl;
        }
    }
}
