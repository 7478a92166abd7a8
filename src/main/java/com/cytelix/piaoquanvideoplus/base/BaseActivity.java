package com.cytelix.piaoquanvideoplus.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.module.http.http.RxManager;
import com.cytelix.piaoquanvideoplus.util.statusbar.StatusBarUtil;

/**
 * Base of the app's screens: shows getLayoutId(), holds the screen's requests (mRxManager, cancelled
 * on destroy), tracks resume state and the first resume, and applies the status-bar, keep-screen-on,
 * swipe-back and loading-dialog hooks.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Taken from the runtime subclass, so each screen logs under its own class name.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Cleared in onDestroy, so requests started here do not call back into a destroyed screen.
     */
    protected final RxManager mRxManager = new RxManager();
    private boolean isResume;
    private boolean firstResume = true;
    private Dialog loadingDialog;
    /**
     * -1 means no swipe is being tracked: the last DOWN did not start inside the left edge.
     */
    private float swipeStartX = -1, swipeStartY;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isStatusBarLightMode()) StatusBarUtil.INSTANCE.setStatusBarLightMode(getWindow());
        setContentView(getLayoutId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // A screen that shows videos, or asks for it, keeps the display on while in front.
        if (keepScreenOn() || pageHasVideo()) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // firstResume lives only as long as this instance. A recreated screen, e.g. after
        // rotation, gets onFirstResume again.
        if (firstResume) {
            firstResume = false;
            onFirstResume();
        } else {
            onNotFirstResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        // Requests are cleared and the dialog is dismissed so that neither outlives this screen's
        // window.
        super.onDestroy();
        mRxManager.clear();
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /** True between onResume and onPause. */
    public boolean isResume() {
        return isResume;
    }

    protected void onFirstResume() {
    }

    protected void onNotFirstResume() {
    }

    public boolean pageHasVideo() {
        return false;
    }

    protected boolean isStatusBarLightMode() {
        return false;
    }

    protected boolean keepScreenOn() {
        return false;
    }

    protected boolean enableSwipeBack() {
        return true;
    }

    /** true shows the (back-key cancelable) loading dialog, false hides it. */
    public void showLoadingDialog(boolean show) {
        // Hiding before any show does nothing. A hidden dialog is kept and reused on the next
        // show.
        if (!show) {
            if (loadingDialog != null) loadingDialog.dismiss();
            return;
        }
        // Built once, on the first show.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCanceledOnTouchOutside(false);
            // A transparent window background leaves only the spinner visible.
            if (loadingDialog.getWindow() != null) loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A finishing screen is not shown the dialog, because its window is going away. The dialog
        // stays built.
        if (!isFinishing()) loadingDialog.show();
    }

    /** Swipe back: a drag from the left edge over a third of the width closes a screen that is not the task's root. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Skipped on the task root, so a swipe cannot close the task's last screen.
        if (enableSwipeBack() && !isTaskRoot()) {
            // 20 dp in pixels, e.g. 60 px at density 3.
            float edge = 20 * getResources().getDisplayMetrics().density;
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Only a DOWN inside that edge starts tracking.
                swipeStartX = ev.getX() < edge ? ev.getX() : -1;
                swipeStartY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && swipeStartX >= 0) {
                float dx = ev.getX() - swipeStartX;
                swipeStartX = -1;
                // Example: on a 1080 px wide window, dx must exceed 360 px. With dx 400, the
                // vertical drift must stay under 200 px.
                if (dx > getWindow().getDecorView().getWidth() / 3f && Math.abs(ev.getY() - swipeStartY) < dx / 2) finish();
            }
        }
        // The event is always passed on, so views under the finger still get the whole gesture.
        return super.dispatchTouchEvent(ev);
    }
}
