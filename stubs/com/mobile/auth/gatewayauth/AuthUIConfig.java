// Stand-in for Aliyun phone-number auth AuthUIConfig (com.mobile.auth.gatewayauth): look of the sign-in page, which this stand-in never shows.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    /**
     * Every setter here drops its value, and create() returns a config holding none of them. The
     * SDK's builder keeps each value for the sign-in page it draws.
     */
    public static class Builder {
        public Builder setAppPrivacyOne(String v0, String v1) { return this; }
        public Builder setWebNavColor(int v0) { return this; }
        public Builder setWebViewStatusBarColor(int v0) { return this; }
        public Builder setNumFieldOffsetY(int v0) { return this; }
        public Builder setLogBtnOffsetY(int v0) { return this; }
        public Builder setSwitchOffsetY(int v0) { return this; }
        public Builder setLogBtnHeight(int v0) { return this; }
        public Builder setLogBtnTextSize(int v0) { return this; }
        public Builder setSwitchAccTextSize(int v0) { return this; }
        public Builder setNavReturnHidden(boolean v0) { return this; }
        public Builder setLogBtnText(String v0) { return this; }
        public Builder setSwitchAccText(String v0) { return this; }
        public Builder setLogBtnTextColor(int v0) { return this; }
        public Builder setPageBackgroundPath(String v0) { return this; }
        public Builder setLogBtnBackgroundPath(String v0) { return this; }
        public Builder setVendorPrivacyPrefix(String v0) { return this; }
        public Builder setSloganHidden(boolean v0) { return this; }
        public Builder setVendorPrivacySuffix(String v0) { return this; }
        public Builder setDialogWidth(int v0) { return this; }
        public Builder setDialogHeight(int v0) { return this; }
        public Builder setDialogBottom(boolean v0) { return this; }
        public Builder setDialogAlpha(float v0) { return this; }
        public Builder setCheckboxHidden(boolean v0) { return this; }
        public Builder setWebNavTextSize(int v0) { return this; }
        public Builder setScreenOrientation(int v0) { return this; }
        public AuthUIConfig create() { return new AuthUIConfig(); }
    }
}
