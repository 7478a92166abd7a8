/*
 * Full-screen popup that shows the given categories in a four-column grid, where items can be
 * dragged by a handle to reorder and tapped to pick one. Every dismissal plays an exit animation
 * and then posts close(). close() hands the CallBack the picked bean and the category list, then
 * really closes the window. Taps on the dimmed area outside the inner container dismiss, while
 * taps inside the container are swallowed.
 */
package com.cytelix.piaoquanvideoplus.view.popwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.adapter.WindowVideoCategoryAdapter
import com.cytelix.piaoquanvideoplus.bean.VideoCategoryBean

class VideoCategoryWindow(context: Context,
                          categories: List<VideoCategoryBean>,
                          currentCategory:String,
                          callBack: CallBack) : PopupWindow(context) {

    /**
     * Set only by an item click, so closing via the X button or an outside tap reports null to the
     * callback.
     */
    private var mSelectedVideoCategoryBean: VideoCategoryBean? = null
    /**
     * A copy of the caller's list; the adapter is built on this list, and close() passes it back
     * as the current categories.
     */
    private var mVideoCategories = mutableListOf<VideoCategoryBean>()
    private var mCurrentCategory: String = ""
    private var mContext: Context
    private var mCallBack: CallBack? = null

    private lateinit var mContentView: RelativeLayout
    private lateinit var mCategoryList: RecyclerView
    private lateinit var mAdapter: WindowVideoCategoryAdapter


    init {
        mVideoCategories.addAll(categories)
        mCurrentCategory = currentCategory
        mContext = context
        mCallBack = callBack
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.layout_window_video_category, null)

        mContentView = contentView.findViewById(R.id.sort_category_content_container)
        mCategoryList = contentView.findViewById(R.id.window_category_list)
        val close = contentView.findViewById<ImageView>(R.id.category_window_close)
        close.setOnClickListener {
            this@VideoCategoryWindow.dismiss()
        }

        setContentView(contentView)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        // Black at alpha 150 of 255 gives a translucent dim behind the panel.
        val drawable = ColorDrawable(Color.BLACK)
        drawable.alpha = 150
        setBackgroundDrawable(drawable)

        // The root view fills the whole window, so a tap anywhere not caught by an inner view
        // closes it.
        getContentView().setOnClickListener {
            this@VideoCategoryWindow.dismiss()
        }

        mContentView.setOnClickListener {
            //防止点击contentview区域 关闭pop
            //默认会关闭
        }

        mAdapter = WindowVideoCategoryAdapter(R.layout.layout_item_window_category, mVideoCategories,mCurrentCategory)
        mCategoryList.adapter = mAdapter
        // Four columns; drag moves are handled by the touch helper attached below.
        mCategoryList.layoutManager = GridLayoutManager(mContext, 4)
        // ItemDragAndSwipeCallback feeds ItemTouchHelper gestures into the adapter's move
        // handling; drag then starts from the toggle_view handle.
        val callback = ItemDragAndSwipeCallback(mAdapter)
        val touchHealer = ItemTouchHelper(callback)
        touchHealer.attachToRecyclerView(mCategoryList)
        // 开启拖拽
        // 根据id绑定 该id的view可以拖拽
        mAdapter.enableDragItem(touchHealer, R.id.toggle_view, true)

        // Records the bean at the tapped position before the animated dismiss, so close() can
        // report it.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mSelectedVideoCategoryBean = mVideoCategories.get(position)
            dismiss()
        }
    }

    /**
     * Overridden so the X button, outside taps and item clicks all run the exit animation first;
     * the window is only removed later, in close().
     */
    override fun dismiss() {
        //退出动画
        val out = AnimationUtils.loadAnimation(mContext, R.anim.top_bottom_out)
        out.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                val mHandler = Handler()
                // Posting defers close() until after the animation callback returns, instead of
                // tearing the window down inside it.
                mHandler.post { this@VideoCategoryWindow.close() }
            }

            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        getContentView().startAnimation(out)//触发动画
    }

    internal fun close() {
        // The callback runs before the window is removed, with whatever selection was recorded,
        // possibly null.
        mCallBack?.onResult(mSelectedVideoCategoryBean,mVideoCategories)
        super.dismiss()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        if (getContentView() != null) {
            // The enter animation is started on the content view before the window is shown, so
            // the panel animates in as it appears.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            getContentView().startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.top_bottom_in)) //添加动画
            super.showAtLocation(parent, gravity, x, y)
        }
    }


    interface CallBack{
        fun onResult(selectedCategory: VideoCategoryBean?,currentCategories: List<VideoCategoryBean>)

    }

}
