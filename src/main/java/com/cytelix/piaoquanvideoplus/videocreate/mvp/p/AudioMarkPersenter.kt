/*
 * Drives a vertical list of audio-mark tags. It builds an AudioMarkListAdapter, attaches it to the
 * view's RecyclerView through a CenterLayoutManager, and then asks the model for the top-level
 * tags. When that first response holds at least one tag, the first tag is passed to the view as
 * the tree root and marked selected. The list is then loaded into the adapter and also wrapped in
 * a MusicPointListEntityItem for the view. Tapping a row moves the selection, tells the view which
 * tag id was chosen, scrolls that row toward the middle and sends a log report.
 */
package com.cytelix.piaoquanvideoplus.videocreate.mvp.p

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.core.utils.LogUtils
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.bean.MusicPointListEntityItem
import com.cytelix.piaoquanvideoplus.bean.Tag
import com.cytelix.piaoquanvideoplus.musicvideoplus.report.logReport
import com.cytelix.piaoquanvideoplus.util.adapter.BaseMultiItemExpandAdapter
import com.cytelix.piaoquanvideoplus.util.layoutmanager.CenterLayoutManager
import com.cytelix.piaoquanvideoplus.videocreate.adapter.AudioMarkListAdapter
import com.cytelix.piaoquanvideoplus.videocreate.mvp.base.BasePersenter
import com.cytelix.piaoquanvideoplus.videocreate.mvp.base.IBaseModelEntity
import com.cytelix.piaoquanvideoplus.videocreate.mvp.v.IAudioMarkContract

class AudioMarkPersenter(model: IAudioMarkContract.Model, view: IAudioMarkContract.View) :
    BasePersenter<IAudioMarkContract.Model, IAudioMarkContract.View, IBaseModelEntity>(model, view) {

    /**
     * Parent id used for the top-level request; only responses to a request made with this id
     * change the list or notify the view.
     */
    private val TREE_ROOT: Long = 0

    override fun getAdapter(): BaseMultiItemExpandAdapter<IBaseModelEntity, BaseViewHolder> {
        // The adapter starts with null data; its rows come later from setNewInstance in
        // listRhythmMusicTag.
        return AudioMarkListAdapter(null) as BaseMultiItemExpandAdapter<IBaseModelEntity, BaseViewHolder>
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun initView() {
        super.initView()
        mRootView?.let {
            // Sets up the list before the root tags are requested below.
            initRecyclerView(it.viewContext, it.recyclerView, CenterLayoutManager(it.viewContext,RecyclerView.VERTICAL,false))

        }
        listRhythmMusicTag(TREE_ROOT)
    }

    fun listRhythmMusicTag(parentTagId: Long) {
        mModel?.listRhythmMusicTag(parentTagId,object :
            BaseResponseSubscriber<List<Tag?>?>() {
            override fun responseOnNext(data: List<Tag?>?) {
                LogUtils.d(TAG, data.toString())
                // Responses for any non-root parent id, and null or empty lists, are only logged.
                if (parentTagId == TREE_ROOT && data != null && data.isNotEmpty()) {
                    mRootView?.onTreeRoot(data[0])
                    // The first tag is flagged selected before the data reaches the adapter, so
                    // the default row shows as chosen.
                    data[0]?.itemStatus?.select = true
                    mAdapter?.setNewInstance(data as MutableList<IBaseModelEntity>?)


                    val musicPointListEntityItem = MusicPointListEntityItem()
                    musicPointListEntityItem.tags = data
                    mRootView?.onResponseData(musicPointListEntityItem as IBaseModelEntity?)
                }
            }

            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                LogUtils.d(TAG, "responseOnError=$message")
            }

            override fun requestComplete() {
                super.requestComplete()
                LogUtils.d(TAG, "requestComplete")
            }
        })

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (mAdapter != null && mAdapter is AudioMarkListAdapter){
            (mAdapter as AudioMarkListAdapter).setSelectStatus(position)
            // The row is read after its selection changes; a row that is not a Tag only gets the
            // selection update.
            val iBaseModelEntity = mAdapter!!.data.get(position)
            if (iBaseModelEntity is Tag){
                mRootView?.onChangeTag(iBaseModelEntity.tagId)
                scrollToScreenMiddle(position)
                logReport(22,0,"{\"categoryName: \": ${iBaseModelEntity.tagName},\"categoryId: \": ${iBaseModelEntity.tagId}}")
            }
        }
    }
}
