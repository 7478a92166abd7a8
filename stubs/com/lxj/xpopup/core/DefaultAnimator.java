// Stand-in for XPopup (com.lxj.xpopup): the animator used when a popup gives none.
package com.lxj.xpopup.core;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

class DefaultAnimator extends PopupAnimator {
    DefaultAnimator(View target, int duration, PopupAnimation animation) { super(target, duration, animation); }

    private boolean slide() { return popupAnimation == PopupAnimation.TranslateFromBottom; }

    @Override public void initAnimator() {
        if (slide()) {
            targetView.setTranslationY(targetView.getResources().getDisplayMetrics().heightPixels);
        } else {
            targetView.setAlpha(0f);
            targetView.setScaleX(0.85f);
            targetView.setScaleY(0.85f);
        }
    }

    @Override public void animateShow() {
        targetView.animate().translationY(0).alpha(1f).scaleX(1f).scaleY(1f).setDuration(animationDuration).start();
    }

    @Override public void animateDismiss() {
        ViewPropertyAnimator a = targetView.animate().setDuration(animationDuration);
        if (slide()) a.translationY(targetView.getHeight()); else a.alpha(0f).scaleX(0.85f).scaleY(0.85f);
        a.start();
    }
}
