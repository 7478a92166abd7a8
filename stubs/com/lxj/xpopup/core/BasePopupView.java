// Stand-in for XPopup (com.lxj.xpopup): only what this app calls; a popup is a full-screen overlay
// (optional shadow) added to the activity's decor view, holding the inflated getImplLayoutId().
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class BasePopupView extends FrameLayout {
    private static final int SHOWING = 0, SHOWN = 1, DISMISSED = 2, DISMISSING = 3;
    public PopupInfo popupInfo = new PopupInfo();
    private FrameLayout content;
    private PopupAnimator animator;
    private boolean created;
    private int state = DISMISSED;
    private Runnable afterDismiss;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    protected int getImplLayoutId() { return 0; }
    protected int getMaxWidth() { return 0; }
    protected int getMaxHeight() { return 0; }
    protected int getPopupWidth() { return 0; }
    protected int getPopupHeight() { return 0; }
    protected int getAnimationDuration() { return 300; }
    /** null: the default animation of the popup kind. */
    protected PopupAnimator getPopupAnimator() { return null; }
    protected void onCreate() {}
    protected void onShow() {}
    protected void beforeDismiss() {}
    protected void onDismiss() {}

    int gravity() { return Gravity.CENTER; }
    PopupAnimation defaultAnimation() { return PopupAnimation.ScaleAlphaFromCenter; }

    public View getPopupContentView() { return content; }
    public boolean isShow() { return state == SHOWN; }
    public boolean isDismiss() { return state == DISMISSED; }

    private XPopupCallback cb() { return popupInfo.xPopupCallback; }

    public BasePopupView show() {
        Activity activity = activity(getContext());
        if (activity == null || state != DISMISSED) return this;
        if (content == null) {
            content = new FrameLayout(getContext()) {
                @Override protected void onMeasure(int w, int h) {
                    super.onMeasure(limit(w, getMaxWidth()), limit(h, getMaxHeight()));
                }
            };
            content.setClickable(true); // touches inside the content are not "outside"
            int pw = getPopupWidth(), ph = getPopupHeight();
            int w = pw > 0 ? pw : gravity() == Gravity.BOTTOM ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            addView(content, new LayoutParams(w, ph > 0 ? ph : LayoutParams.WRAP_CONTENT, gravity()));
            if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), content, true);
        }
        state = SHOWING;
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : 0);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        if (!created) {
            created = true;
            onCreate();
            if (cb() != null) cb().onCreated();
        }
        animator = getPopupAnimator();
        if (animator == null) animator = new DefaultAnimator(content, getAnimationDuration(), defaultAnimation());
        animator.initAnimator();
        animator.animateShow();
        postDelayed(() -> {
            if (state != SHOWING) return;
            state = SHOWN;
            onShow();
            if (cb() != null) cb().onShow();
            if (popupInfo.autoOpenSoftInput) openSoftInput(content);
        }, getAnimationDuration());
        return this;
    }

    public void dismiss() {
        if (state == DISMISSED || state == DISMISSING) return;
        state = DISMISSING;
        beforeDismiss();
        if (cb() != null) cb().beforeDismiss();
        animator.animateDismiss();
        postDelayed(this::doAfterDismiss, getAnimationDuration());
    }

    public void dismissWith(Runnable after) {
        afterDismiss = after;
        dismiss();
    }

    /** Removes the popup, then onDismiss, the callback's onDismiss and a dismissWith runnable. */
    protected void doAfterDismiss() {
        if (state == DISMISSED) return;
        state = DISMISSED;
        if (popupInfo.autoOpenSoftInput) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (cb() != null) cb().onDismiss();
        Runnable r = afterDismiss;
        afterDismiss = null;
        if (r != null) r.run();
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) dismiss();
        return true;
    }

    @Override public boolean dispatchKeyEvent(KeyEvent e) {
        if (e.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(e);
        if (e.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) dismiss();
        return true;
    }

    private static int limit(int spec, int max) {
        if (max <= 0) return spec;
        return MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(spec), max), MeasureSpec.getMode(spec));
    }

    private boolean openSoftInput(View v) {
        if (v instanceof EditText) {
            v.requestFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (openSoftInput(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    private static Activity activity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
