// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): holds the render view, here a plain black View filling the
// container (nothing is decoded, so there is no video size to measure against).
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.render.view.listener.MeasureFormVideoParamsListener;

public class GSYRenderView {
    protected View mShowView;

    /**
     * Listeners and render options go unused here, so no surface callback ever fires.
     */
    public void addView(Context context, ViewGroup textureViewContainer, int rotate, IGSYSurfaceListener surfaceListener,
                        MeasureFormVideoParamsListener videoParamsListener, Object effectFilter, float[] transform,
                        Object customRender, int renderMode) {
        mShowView = new View(context);
        mShowView.setBackgroundColor(Color.BLACK);
        mShowView.setRotation(rotate);
        textureViewContainer.addView(mShowView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getShowView() { return mShowView; }

    public void requestLayout() { if (mShowView != null) mShowView.requestLayout(); }
}
