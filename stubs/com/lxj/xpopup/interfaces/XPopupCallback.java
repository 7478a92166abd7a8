// Stand-in for XPopup (com.lxj.xpopup): popup life-cycle callbacks, called in this order.
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {
    void onCreated();
    void onShow();
    void beforeDismiss();
    void onDismiss();
}
