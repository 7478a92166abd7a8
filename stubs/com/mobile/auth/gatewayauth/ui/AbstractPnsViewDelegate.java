// Stand-in for Aliyun phone-number auth AbstractPnsViewDelegate (com.mobile.auth.gatewayauth.ui): app view on the sign-in page,
// which this stand-in never creates (so findViewById finds nothing).
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);

    public View findViewById(int id) { return null; }
}
