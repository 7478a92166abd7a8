// Stand-in for XPopup (com.lxj.xpopup): a full-width popup that slides up from the bottom.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import com.lxj.xpopup.enums.PopupAnimation;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) { super(context); }

    @Override int gravity() { return Gravity.BOTTOM; }

    @Override PopupAnimation defaultAnimation() { return PopupAnimation.TranslateFromBottom; }
}
