// Stand-in for Aliyun phone-number auth PhoneNumberAuthHelper (com.mobile.auth.gatewayauth): one-tap sign-in is unavailable here;
// the environment check fails and token requests fail through the listeners (on the main thread).
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {
    private static final String UNAVAILABLE = "one-tap sign-in is unavailable on this device";
    private final Handler main = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) { this.listener = listener; }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        // A new helper is built on each call, so a listener set on one helper is not seen by
        // another. The SDK hands back one shared instance instead.
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthListener(TokenResultListener listener) { this.listener = listener; }
    /**
     * The secret is ignored and nothing checks that it was set. The SDK needs it before it can
     * serve any token request.
     */
    public void setAuthSDKInfo(String secret) { }
    public boolean checkEnvAvailable() { return false; }

    public void accelerateLoginPage(int timeoutMs, PreLoginResultListener l) {
        if (l != null) main.post(() -> l.onTokenFailed("", UNAVAILABLE));
    }

    public void getLoginToken(Context context, int timeoutMs) {
        TokenRet ret = new TokenRet();
        ret.setCode(ResultCode.CODE_ERROR_ENV_CHECK_FAIL);
        ret.setMsg(UNAVAILABLE);
        TokenResultListener l = listener;
        if (l != null) main.post(() -> l.onTokenFailed(ret.toJsonString()));
    }

    public void setUIClickListener(AuthUIControlClickListener l) { }
    public void setAuthUIConfig(AuthUIConfig config) { }
    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) { }
    public void removeAuthRegisterXmlConfig() { }
    public void removeAuthRegisterViewConfig() { }
    public void hideLoginLoading() { }
    public void quitLoginPage() { }
}
