/*
 * A one-time tip bubble: showIfNecessary reveals the image at once or after five seconds unless
 * the stored "create_guide" flag is set or this instance already showed it, and each reveal queues
 * a CLOSE that hides it five seconds later. Tapping it calls show(false), which stores the flag,
 * drops a pending reveal and hides it at once. delayHandler holds only pending reveals and
 * mHandler only closes, and each close also stops the animator that startAnim leaves in
 * mObjectAnimator.
 */
package com.cytelix.piaoquanvideoplus.videocreate.view.bubble

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.cytelix.module.common.MMKVUtil
import com.cytelix.piaoquanvideoplus.album.matisse.uploadAvailableCheck
import com.shuyu.gsyvideoplayer.utils.CommonUtil

class TipsBubbleDialog : AppCompatImageView {
    private val CLOSE = 1
    var mObjectAnimator: ObjectAnimator? = null
    /**
     * Bound to the main looper so the hide runs on the UI thread; it also ends and clears the
     * animator, so mObjectAnimator is null again after each close.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == CLOSE) {
                visibility = View.GONE
                mObjectAnimator?.end()
                mObjectAnimator?.cancel()
                mObjectAnimator = null
            }
        }
    }
    /**
     * Set on every reveal; it stops showIfNecessary from revealing this instance twice, but
     * show(true) ignores it.
     */
    var mShowed = false
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Created on first use from the calling thread's looper; it carries only the delayed reveal,
     * so clearing it cancels a reveal not yet run without touching a queued close.
     */
    private val delayHandler by lazy {
        Handler()
    }

    fun showIfNecessary() {
        if (MMKVUtil.getBoolean("create_guide", false) || mShowed) {
            return
        }
        val hasHotListGuide = MMKVUtil.getBoolean("hot_list_guide", false);

        // mShowed stays false until a delayed reveal fires, so repeated calls would re-post;
        // clearing first keeps only one pending reveal.
        delayHandler.removeCallbacksAndMessages(null)
        if(hasHotListGuide) {
            setVisibility(View.VISIBLE);
            mShowed = true;
            mHandler.sendEmptyMessageDelayed(CLOSE, 5000);
        } else {
            // Without the hot-list flag the reveal waits 5000 ms, so the bubble appears at 5 s and
            // hides at 10 s.
            delayHandler.postDelayed({
                setVisibility(View.VISIBLE);
                mShowed = true;
                    mHandler.sendEmptyMessageDelayed(CLOSE, 5000)
            }, 5000)
        }
    }

    /**
     * Skips the stored-flag check; false marks the guide done and hides with a zero-delay close,
     * while a close queued earlier still arrives later and just hides again.
     */
    fun show(isShow: Boolean) {
        if (isShow) {
            setVisibility(View.VISIBLE);
            mShowed = true;
            mHandler.sendEmptyMessageDelayed(CLOSE, 5000);
        } else {
            MMKVUtil.putBoolean("create_guide", true);
            delayHandler.removeCallbacksAndMessages(null)
            mHandler.sendEmptyMessageDelayed(CLOSE, 0)
        }
    }

    fun init() {
        setOnClickListener {
            show(false);
            CommonUtil.scanForActivity(context).uploadAvailableCheck { }
        }
    }

    /**
     * Loops a 1500 ms wobble in which scale dips to 0.9 and then holds at 1.1 while rotation
     * swings between -1.5 and 1.5 degrees; it plays back in reverse each cycle until CLOSE stops
     * it.
     */
    private fun startAnim(tipsView: ImageView) {
        val scaleXValuesHolder = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0.0f, 1.0f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1.0f, 1.0f)
        )
        val scaleYValuesHolder: PropertyValuesHolder = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0.0f, 1.0f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1.0f, 1.0f)
        )
        val rotationValueHolder: PropertyValuesHolder = PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0.0f, 0.0f),
                Keyframe.ofFloat(0.1f, -1.5f),
                Keyframe.ofFloat(0.2f, -1.5f),
                Keyframe.ofFloat(0.3f, 1.5f),
                Keyframe.ofFloat(0.4f, -1.5f),
                Keyframe.ofFloat(0.5f, 1.5f),
                Keyframe.ofFloat(0.6f, -1.5f),
                Keyframe.ofFloat(0.7f, 1.5f),
                Keyframe.ofFloat(0.8f, -1.5f),
                Keyframe.ofFloat(0.9f, 1.5f),
                Keyframe.ofFloat(1.0f, 0.0f)
        )
        mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                tipsView,
                scaleXValuesHolder,
                scaleYValuesHolder,
                rotationValueHolder
        ).apply {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
        mObjectAnimator!!.start()
    }
}
