/*
 * Keeps one draft's shared state up to date from EventBus events and turns upload-type events into
 * a DispatchDraftHandleMessage sent to its observers. The constructor stores the data provider,
 * starts DraftHandleService, adds a DraftChangeObserverImp and registers for events. Each event
 * writes into mExDraftData. When an event needs an upload, getDraftData reads the provider's
 * current page data, adds it to a message and passes it to notifyObservers. Uploads that arrive
 * before a draft id is known are retried every 1500 ms through mHandle.
 * unregisterAdapterDataObserver undoes the observer and EventBus setup and cancels pending
 * retries.
 */
package com.cytelix.piaoquanvideoplus.videocreate.draft.core

import android.os.Handler
import android.os.Message
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytelix.core.utils.LogUtils
import com.cytelix.module.common.NetworkUtil
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.videocreate.CreatePart
import com.cytelix.piaoquanvideoplus.videocreate.bean.BgMusicBean
import com.cytelix.piaoquanvideoplus.videocreate.draft.CardPointDraftInfo
import com.cytelix.piaoquanvideoplus.videocreate.draft.ExDraftData
import com.cytelix.piaoquanvideoplus.videocreate.draft.core.imp.DraftChangeObserverImp
import com.cytelix.piaoquanvideoplus.videocreate.draft.parseList
import com.cytelix.piaoquanvideoplus.videocreate.draft.toJson
import com.cytelix.piaoquanvideoplus.videocreate.service.DispatchDraftHandleMessage
import com.cytelix.piaoquanvideoplus.videocreate.service.DraftHandleService
import com.cytelix.piaoquanvideoplus.videocreate.service.DraftHandleService.HandleType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Vector

/**
 * Observers are typed by Draft, but the messages built here are DispatchDraftHandleMessage and are
 * cast to Draft when sent.
 */
class DraftControl<Draft : DispatchDraftHandleMessage> constructor(lisr: IDraftData) :
    IObservable<Draft> {
    /**
     * The provider is queried on every build, so messages reflect the page's data at send time. If
     * it returns null, the message carries only the ex data.
     */
    interface IDraftData {
        fun getDraftData(): DraftData?
    }

    private var TAG = javaClass.simpleName
    private var mObservers: Vector<IObserver<Draft>>? = null
    private var mExDraftData: ExDraftData = ExDraftData()
    /**
     * Stays empty until a LOAD_DEFAULT_DRAFT event carries an id. Its emptiness decides whether
     * uploads are deferred or dropped.
     */
    private var mCurDraftId = ""
    private var listener: IDraftData? = null

    //防止还没有请求到草稿箱id就点击导出，先延迟发出
    private val mHandle: Handler = object : Handler() {
        // Message 0 reschedules itself every 1500 ms while no draft id exists. The loop ends only
        // when an id arrives, a LOAD_DEFAULT_DRAFT_ERROR event arrives, or the controller is
        // unregistered.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (mCurDraftId.isEmpty()) {
                LogUtils.d(TAG, "延迟处理更新消息")
                sendEmptyMessageDelayed(0, 1500)
            } else {
                LogUtils.d(TAG, "处理草稿更新消息")
                uploadDraftInfo()
            }
        }
    }
    // 设置草稿请求配置
    private fun setDataListener(lisr: IDraftData) {
        listener = lisr
    }


    // 获取草稿数据
    private fun getDraftData(type_: HandleType = HandleType.UPLOAD): DispatchDraftHandleMessage {
        // Without a connection every request becomes SAVE_LOCAL_CACHE, even an UPLOAD.
        val type = if (NetworkUtil.isConnected(App.get())) type_ else HandleType.SAVE_LOCAL_CACHE
        val dispatchDraftHandleMessage = DispatchDraftHandleMessage(type, ex = mExDraftData)
        LogUtils.d(TAG, "start handle draft data \n:$listener")
        val listPart = ArrayList<CreatePart>()
        listener?.run {
            val categoryExData = getDraftData()?.data
            //配乐信息初始化
            if (categoryExData is ExData) {
                val categoryData = listener?.getDraftData()?.data as ExData
                dispatchDraftHandleMessage.ex?.fromScene = categoryData.fromScene
                dispatchDraftHandleMessage.ex?.copyType = categoryData.copyType
                dispatchDraftHandleMessage.ex?.originProjectId =
                    categoryData.originProjectId
                when (getDraftData()?.type) {
                    // Type 2 keeps only CreatePart items whose itemType is 1. A wrong list type is
                    // caught and printed, which leaves createParts empty.
                    2 -> {
                        runCatching {
                            //循环剔除非视频类条目
                            (categoryData.data as ArrayList<MultiItemEntity>).forEach {
                                if (it is CreatePart && it.itemType == 1) {
                                    listPart.add(it)
                                }
                            }
                            dispatchDraftHandleMessage.createParts.addAll(covert(listPart))
                        }.exceptionOrNull()?.printStackTrace()
                    }
                    // Type 5 copies the card-point music settings and falls back to 1 for a null
                    // originType or selectVoiceType. Any exception here is swallowed silently.
                    5 -> {
                        runCatching {

                            val bgmBean = (listener?.getDraftData()?.data?.data
                                    as CardPointDraftInfo).bgmInfo
                            dispatchDraftHandleMessage.ex?.bgmInfo = BgMusicBean(
                                musicId = bgmBean.musicId,
                                originType = bgmBean.originType ?: 1,
                                selectVoiceType = bgmBean.selectVoiceType ?: 1,
                                rhythmMusicSpeed = bgmBean.rhythmMusicSpeed
                            )

                        }

                    }
                }
            }
        }
        return dispatchDraftHandleMessage
    }

    /**
     * A JSON round trip yields new CreatePart objects detached from the page's list. If parsing
     * fails, it returns a new list holding the same instances.
     */
    private fun covert(src: List<CreatePart>): MutableCollection<CreatePart> {
        return try {
            parseList(
                src.toJson(),
                CreatePart::class.java
            ) as MutableList<CreatePart>
        } catch (e: Exception) {
            e.message?.let {
                LogUtils.e(TAG, it)
            }
            src.toMutableList()
        }
    }

    private fun initVector(): Vector<IObserver<Draft>> {
        if (mObservers == null) {
            mObservers = Vector()
        }
        return mObservers!!
    }

    init {
        setDataListener(lisr)
        //开启草稿服务
        DraftHandleService.startService(App.get())
        //添加草稿改变观察者
        addObserver(DraftChangeObserverImp())
        //接收草稿改变项
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onEvent(exDraftData: ExDraftData) {
        // The id is captured before the when block, so the draftId set at the end is the value
        // held before this event.
        val curDraftId = mCurDraftId
        mExDraftData.type = exDraftData.type
        when (mExDraftData.type) {
            HandleType.LOAD_DEFAULT_DRAFT_ERROR -> {
                mHandle.removeMessages(0)
                return
            }

            HandleType.LOAD_DEFAULT_DRAFT -> {
                exDraftData.draftId?.run {
                    mCurDraftId = this
                    mExDraftData.draftId = this
                }
                mExDraftData.title = exDraftData.title
                mExDraftData.versionCode = exDraftData.versionCode
                LogUtils.d(TAG, "defaultDraftBean:$mExDraftData")
                return
            }
            HandleType.LOAD_DEFAULT_BGM -> {
                mExDraftData.bgmInfo = exDraftData.bgmInfo
                return
            }
            HandleType.UPLOAD -> {
                //如果还没有返回草稿id 延迟导出
                if (isRequestDraftID && mCurDraftId.isEmpty()) {
                    mHandle.sendEmptyMessageDelayed(0, 1500)
                    return
                }
                isRequestDraftID = true
            }

            HandleType.UPDATE_GLOBAL_INFO -> {
                mExDraftData.createGlobalInfo = exDraftData.createGlobalInfo
                mExDraftData.type = HandleType.UPLOAD
                //预设草稿没有拿到草稿id在这里过滤
                if (mCurDraftId.isEmpty()) {
                    return
                }
            }
            HandleType.UPDATE_BGM -> {
                mExDraftData.bgmInfo = exDraftData.bgmInfo
                mExDraftData.type = HandleType.UPLOAD
            }
            else -> {
            }
        }
        // Every event type except the three early-returning ones reaches this point, so an
        // else-branch type is sent with its own type.
        mExDraftData.draftId = curDraftId
        val dfd = getDraftData(mExDraftData.type!!)
        notifyObservers(dfd as Draft)

    }

    /**
     * Stays false until the first UPLOAD event gets past the deferral check.
     */
    private var isRequestDraftID = false

    override fun getObserverVector(): Vector<IObserver<Draft>> {
        return initVector()
    }

    /**
     * This must be called when the owner goes away. Otherwise EventBus keeps a reference and
     * pending handler messages keep firing.
     */
    fun unregisterAdapterDataObserver() {
        LogUtils.d(TAG, "unregisterAdapterDataObserver")
        deleteObservers()
        EventBus.getDefault().unregister(this)
        mHandle.removeMessages(0)
    }

}
