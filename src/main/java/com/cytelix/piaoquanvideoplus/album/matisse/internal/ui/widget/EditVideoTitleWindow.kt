/*
 * Shows a bottom popup where the user edits a video title or picks one from a preset list, and
 * hands the chosen text back through a listener. show() saves the default title, the hint flag and
 * the listener in companion statics, creates a new window and wraps it in an XPopup with a shadow,
 * drag and dismiss on outside touch. onCreate then reads those statics, so show() must run first.
 * It fills the list from app config, copies a tapped preset into the field, and on confirm passes
 * the trimmed text to the listener. dis() dismisses whichever window show() created last.
 */
package com.cytelix.piaoquanvideoplus.album.matisse.internal.ui.widget

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.album.matisse.internal.ui.adapter.TitleEntity
import com.cytelix.piaoquanvideoplus.album.matisse.internal.ui.adapter.VideoTitleListAdapter
import com.cytelix.piaoquanvideoplus.videocreate.mvp.base.IBaseModelEntity
import com.cytelix.piaoquanvideoplus.view.popwindow.BaseBottomPopupView
import es.dmoe.toasty.Toasty
import kotlinx.android.synthetic.main.layout_edit_video_title.view.*

class EditVideoTitleWindow(context: Context) : BaseBottomPopupView(context) {

    private var mAdapter: VideoTitleListAdapter? = null

    companion object {
        /**
         * show() overwrites this reference without dismissing a window that is already open, so
         * dis() only reaches the newest one.
         */
        private var sWindow: EditVideoTitleWindow? = null //同时只应该显示一个window
        private var sDefTitle: String? = null
        private var sHint: Boolean? = null
        private var sListener: OnTitleSelectedListener? = null
        /**
         * Each call replaces all four statics, so an earlier window that is still open now reads
         * the newer title and listener.
         */
        fun show(context: Context, isHint: Boolean, defTitle: String, listener: OnTitleSelectedListener? = null): BasePopupView {
            sDefTitle = defTitle
            sListener = listener
            sHint = isHint
            sWindow = EditVideoTitleWindow(context)
            return XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .hasShadowBg(true)
                .enableDrag(true)
                .dismissOnTouchOutside(true)
                .asCustom(sWindow)
                .show()
        }

        /**
         * Sets the progress bar visible before dismissing, then drops the reference; does nothing
         * if no window is stored.
         */
        fun dis() {
            sWindow?.progress_bar?.visibility = View.VISIBLE
            sWindow?.dismiss()
            sWindow = null
        }
    }


    interface OnTitleSelectedListener {


        /**
         * 当用户点击了确定按钮后回调。
         *
         * @param item 当前选择的标题
         */
        fun onItemSelected(item: IBaseModelEntity)


        fun onDismiss() {}
    }

    override fun onCreate() {
        super.onCreate()
        // Each configured title string is wrapped as a TitleEntity, so the click handler below can
        // recognise list items by type.
        mAdapter = VideoTitleListAdapter(App.get().baseConfigInfo.rhythmVideoTitles.map { TitleEntity(it) })
        title_recycler_view?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        title_recycler_view?.adapter = mAdapter
        // When sHint is true, the default title is only a placeholder and the field starts empty;
        // when it is false or null, the title is prefilled as editable text.
        if (sHint == true) {
            et_edit_title.setHint(sDefTitle)
        } else {
            et_edit_title.setText(sDefTitle)
        }
        et_edit_title.moveMarkToLast()
        // A tap replaces the whole field with the preset title rather than inserting it, then
        // moves the cursor to the end.
        mAdapter?.setOnItemClickListener { _, _, position ->
            val title = mAdapter?.data?.get(position)
            if (title is TitleEntity) {
                et_edit_title.setText(title.title)
                et_edit_title.moveMarkToLast()
            }
        }

        // Confirm does not dismiss the window; the progress bar stays visible and the listener
        // gets a TitleEntity, with an empty title if the field held only spaces.
        affirm_vtitle.setOnClickListener {
            sWindow?.progress_bar?.visibility = View.VISIBLE
            sListener?.onItemSelected(TitleEntity(et_edit_title.text.toString().trim()))
        }

        et_edit_title.showSoftInputFormWindow()

        // Once input passes 30 characters, an error toast shows the length-limit string with 30
        // filled in.
        et_edit_title.setMaxTxtLenListener(30) {
            Toasty.error(App.get(), App.get().resources.getString(R.string.title_max_length_nums).format(30)).show()
        }

        sWindow?.progress_bar?.visibility = View.GONE
        // Any scroll-state change in the preset list calls close() on the edit field.
        title_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                et_edit_title.close()
            }
        })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_edit_video_title
    }

    fun notifyDataSetChanged() {
        mAdapter?.notifyDataSetChanged()
    }

    override fun dismiss() {
        super.dismiss()
    }

    // Runs after the dismiss finishes: empties the adapter's list, tells the listener, then closes
    // the field; the companion statics are left as they are.
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        mAdapter?.data?.clear()
        sListener?.onDismiss()
        et_edit_title.close()
    }
}
