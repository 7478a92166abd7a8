// Stand-in for XPopup (com.lxj.xpopup): the options a Builder hands to its popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean hasShadowBg = true, dismissOnBackPressed = true, dismissOnTouchOutside = true;
    public boolean autoOpenSoftInput, isDarkTheme;
    public XPopupCallback xPopupCallback;
}
