// Stand-in for Aliyun phone-number auth AuthRegisterXmlConfig (com.mobile.auth.gatewayauth): custom layout for the sign-in page,
// which this stand-in never shows.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {
    public static class Builder {
        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) { return this; }
        public AuthRegisterXmlConfig build() { return new AuthRegisterXmlConfig(); }
    }
}
