// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): fullscreen lock button clicks.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
