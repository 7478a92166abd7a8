// Stand-in for XPopup (com.lxj.xpopup): an XPopupCallback with empty bodies.
package com.lxj.xpopup.interfaces;

public class SimpleCallback implements XPopupCallback {
    @Override public void onCreated() {}
    @Override public void onShow() {}
    @Override public void beforeDismiss() {}
    @Override public void onDismiss() {}
}
