// Stand-in for Aliyun phone-number auth AuthUIControlClickListener (com.mobile.auth.gatewayauth): clicks on the sign-in page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
