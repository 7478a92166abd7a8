// Stand-in for XPopup (com.lxj.xpopup): only what this app calls; shows popups over the activity's decor view.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {
    public static class Builder {
        private final Context context;
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) { this.context = context; }

        public Builder hasShadowBg(boolean b) { info.hasShadowBg = b; return this; }
        public Builder dismissOnBackPressed(boolean b) { info.dismissOnBackPressed = b; return this; }
        public Builder dismissOnTouchOutside(boolean b) { info.dismissOnTouchOutside = b; return this; }
        public Builder autoOpenSoftInput(boolean b) { info.autoOpenSoftInput = b; return this; }
        public Builder isDarkTheme(boolean b) { info.isDarkTheme = b; return this; }
        public Builder setPopupCallback(XPopupCallback cb) { info.xPopupCallback = cb; return this; }
        /** Accepted, no effect: popups are not moved above the keyboard (callers only turn it off). */
        public Builder moveUpToKeyboard(boolean b) { return this; }
        /** Accepted, no effect: popups are not dragged. */
        public Builder enableDrag(boolean b) { return this; }

        public BasePopupView asCustom(BasePopupView popup) { popup.popupInfo = info; return popup; }

        public CenterListPopupView asCenterList(CharSequence title, String[] data, OnSelectListener l) {
            return asCenterList(title, data, null, l);
        }

        public CenterListPopupView asCenterList(CharSequence title, String[] data, int[] iconIds, OnSelectListener l) {
            return (CenterListPopupView) asCustom(new CenterListPopupView(context, title, data, iconIds, l));
        }
    }
}
