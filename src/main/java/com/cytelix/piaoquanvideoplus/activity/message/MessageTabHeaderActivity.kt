/*
 * Shows one tab of the message centre (FANS, LIKE, COMMENT, SHARE or NOTIFY) as a paged
 * RecyclerView with pull-to-refresh and load-more. onCreate picks an adapter from the tab type
 * carried in the Intent and wires its click listeners. In the community flavour it also installs a
 * skeleton empty view and requests page 1 at once. getData sends pages to handleResponseData,
 * which fills the adapter and advances mPageNum, and updateContentView swaps in the status view in
 * the Piaoquan flavour. Clicks and exposures go through reportStation, and a click on an unread
 * item marks it read. A refresh marks the whole tab read, and back press or destroy do so too, at
 * most once between them.
 */
package com.cytelix.piaoquanvideoplus.activity.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.cytelix.core.utils.LogUtils
import com.cytelix.module.common.NetworkUtil
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.EmptyResponseSubscriber
import com.cytelix.piaoquanvideoplus.AppConstants
import com.cytelix.piaoquanvideoplus.Constants
import com.cytelix.piaoquanvideoplus.Constants.NotifyType
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.UploadOptionsActivity
import com.cytelix.piaoquanvideoplus.activity.VideoDetailActivity
import com.cytelix.piaoquanvideoplus.activity.user.UserMainPageActivity
import com.cytelix.piaoquanvideoplus.adapter.message.MessageNormalAdapter
import com.cytelix.piaoquanvideoplus.adapter.message.NotifyAdapter
import com.cytelix.piaoquanvideoplus.album.matisse.uploadAvailableCheck
import com.cytelix.piaoquanvideoplus.api.MessageService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.bean.message.MessageNormalBody
import com.cytelix.piaoquanvideoplus.bean.message.NormalMessage
import com.cytelix.piaoquanvideoplus.common.ExtParams
import com.cytelix.piaoquanvideoplus.common.rxManager
import com.cytelix.piaoquanvideoplus.community.activity.CommunityUserMainActivity
import com.cytelix.piaoquanvideoplus.community.activity.CommunityVideoDetailActivity
import com.cytelix.piaoquanvideoplus.community.widget.CommunitySimpleLoadMoreView
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonBuilder
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonLoadingView
import com.cytelix.piaoquanvideoplus.service.RequestUnReadInfo
import com.cytelix.piaoquanvideoplus.util.JsonUtil
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.addExposureListener
import com.cytelix.piaoquanvideoplus.util.loadMoreEndAuto
import com.cytelix.piaoquanvideoplus.view.CustomLoadMoreView
import com.cytelix.piaoquanvideoplus.view.popwindow.NotifyTipsWindow

import kotlinx.android.synthetic.main.activity_message_header.*

import org.greenrobot.eventbus.EventBus

/**
 * Implements both listener interfaces itself, so initRecyclerView and initSwipeRefreshLayout
 * register this activity for load-more and pull-to-refresh callbacks.
 */
class MessageTabHeaderActivity : BaseActivity(), OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Values for the type argument of setMessageReadStatus. SINGLE_ITEM_READ marks one message
         * by id, and any other value marks every message of the current tab type.
         */
        const val SINGLE_ITEM_READ = 0
        const val ALL_ITEM_READ = 1

        /**
         * Puts the tab type, click id and title into the extras that onCreate reads back under the
         * same keys. A null context makes the run block skip, so nothing is launched.
         */
        fun launchActivity(
            context: Context?,
            type: Constants.InMessageTabType,
            clickId: String,
            title : String,
        ) {
            context?.run {
                val intent = Intent(this, MessageTabHeaderActivity::class.java)
                intent.putExtra(Constants.OPEN_MESSAGE_TAB_TYPE, type.tabtype)
                intent.putExtra(Constants.OPEN_MESSAGE_CLICK_ID, clickId)
                intent.putExtra("title", title)
                // A non-Activity context has no task of its own to start into, so Android needs
                // FLAG_ACTIVITY_NEW_TASK to launch from it.
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Stays null when getAdapterFactory gets a tab type it does not know. Every use below goes
     * through a safe call or a null check first.
     */
    private var mAdapter: BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>? = null
    /**
     * Built only in the community branch of onCreate. Otherwise it stays null, and every setStatus
     * call on it becomes a no-op.
     */
    private var mSkeletonLoadingView: SkeletonLoadingView? = null

    /**
     * mPageNum is the next page to request. A refresh resets it to 1, and it grows only after a
     * non-empty page arrives. With page size 10, a refresh and one load-more that both return rows
     * leave it at 3.
     */
    var mPageSize = 10
    var mPageNum = 1
    private var mMessageTabType = Constants.InMessageTabType.FANS.tabtype
    /**
     * Sent as clickId inside ExtParams with every click and exposure report from this screen.
     */
    private var mMessageClickId = ""

    /**
     * One-shot flag used by isUpdateReadInfo, so that onBackPressed and onDestroy together send
     * the mark-all-read request at most once.
     */
    private var isRequestUnReadInfo = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the FANS tab when the caller passed no tab type.
        mMessageTabType = intent.getIntExtra(
            Constants.OPEN_MESSAGE_TAB_TYPE,
            Constants.InMessageTabType.FANS.tabtype
        )
        mMessageClickId = (intent.getStringExtra(Constants.OPEN_MESSAGE_CLICK_ID) as String?).toString()
        val titleStr = intent.getStringExtra("title") ?: ""
        toolbar_title.text = titleStr
        // The adapter must exist before the click listeners, RecyclerView, empty view and
        // load-more view are attached to it, so this order matters.
        mAdapter = getAdapterFactory(mMessageTabType)
        setAdapterClickListener(mAdapter)
        initRecyclerView(mAdapter)
        initSwipeRefreshLayout()
        // In the community flavour the status view is hidden for good, and the skeleton view acts
        // as the adapter's empty view for the loading, empty and fail states.
        if (AppConstants.isCommunity()) {
            statusview.hide()
            recyclerView.visibility = View.VISIBLE
            val inMessageTabType =
                Constants.InMessageTabType.getByType(mMessageTabType)
            // The skeleton's layout, icon and texts come from the tab type's enum entry. Its error
            // click retries a refresh, and its empty-state action opens the upload flow.
            mSkeletonLoadingView = SkeletonBuilder(this)
                .setSkeletonLayoutId(inMessageTabType.skeletonLayoutId)
                .setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
                .setEmptyIcon(inMessageTabType.emptyIcon)
                .setErrorClickListener { v: View? -> getData(Constants.REFRESH) }
                .setEmptyText(inMessageTabType.emptyText)
                .setEmptySubText(inMessageTabType.emptyDescription)
                .setEmptyNavigationText("发布作品")
                .setEmptyNavigationClickListener { toUploadOptionsActivity() }
                .build()
            // mSkeletonLoadingView was assigned just above, so the non-null assertion holds here.
            mAdapter?.setEmptyView(mSkeletonLoadingView!!)
            mAdapter?.loadMoreModule?.loadMoreView = CommunitySimpleLoadMoreView("暂时没有更多了")
            getData(Constants.REFRESH)
        } else {
            // In this branch nothing is requested during onCreate. The first load comes from the
            // network-change callback below, which fires only when connected and the list is still
            // empty, or from a pull-to-refresh.
            mAdapter?.loadMoreModule?.loadMoreView = CustomLoadMoreView()
            statusview.setNetWordChangedCallback {
                if (NetworkUtil.isConnected(this@MessageTabHeaderActivity) && mAdapter != null && mAdapter?.data !=null && mAdapter!!.data.isEmpty()) {
                    statusview.showLoading(true)
                    getData(Constants.REFRESH)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_header
    }

    override fun isStatusBarLightMode(): Boolean {
        return AppConstants.isCommunity()
    }

    private fun initSwipeRefreshLayout() {
        swipe_refresh_layout.setOnRefreshListener(this)
    }

    /**
     * Only MessageNormalAdapter and NotifyAdapter get click handling. A null adapter matches
     * neither branch, and the long-click registration below is then skipped by the safe call.
     */
    private fun setAdapterClickListener(adapter: BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>?) {
        when (adapter) {
            is MessageNormalAdapter -> {
                adapter.addChildClickViewIds(R.id.message_user_icon)
                adapter.addChildClickViewIds(R.id.video_fun)
                adapter.addChildClickViewIds(R.id.message_single)
                adapter.addChildClickViewIds(R.id.user_name)
                adapter.addChildLongClickViewIds(R.id.message_single)
                // Reports the click with the read status it had before the click (2 if already
                // read, 1 if unread). The server is asked to mark the item read only when it was
                // unread, but the item is always marked read locally and its row is rebound.
                adapter.setOnItemChildClickListener { adapter, view, position ->
                    val normalMessage = adapter.getItem(position) as NormalMessage
                    val extParams = ExtParams(clickId = mMessageClickId)
                    reportStation(normalMessage.id.toString(), extParams = JsonUtil.t2Json2(extParams),
                        messageSubType = normalMessage.msgSubType, readStatus = if (normalMessage.readStatus > 0) 2 else 1)
                    if (normalMessage.readStatus == 0) {
                        setMessageReadStatus(SINGLE_ITEM_READ, normalMessage.id)
                    }
                    // This is the same item as normalMessage. Setting readStatus to 1 means a
                    // second click reports 2 and sends no read request.
                    val normalMessage2 = adapter.getItem(position) as NormalMessage
                    normalMessage2.readStatus = 1
                    adapter.notifyItemChanged(position)
                    // A tap on the avatar or name opens the actor's profile. With no uid, the
                    // unregistered-user page is built from the avatar and nickname alone.
                    if (view.id == R.id.message_user_icon || view.id == R.id.user_name) {
                        if (normalMessage.bizActionUserData?.uid == null) {
                            if (AppConstants.isCommunity()) {
                                CommunityUserMainActivity.launchActivityForUnLoginUser(
                                    this,
                                    normalMessage.bizActionUserData?.avatarUrl,
                                    normalMessage.bizActionUserData?.nickName
                                )
                            } else {
                                UserMainPageActivity.launchActivityForUnLoginUser(
                                    this,
                                    normalMessage.bizActionUserData?.avatarUrl,
                                    normalMessage.bizActionUserData?.nickName
                                )
                            }
                        } else {
                            if (AppConstants.isCommunity()) {
                                CommunityUserMainActivity.launchActivity(
                                    this,
                                    normalMessage.bizActionUserData!!.uid
                                )
                            } else {
                                UserMainPageActivity.launchActivity(
                                    this,
                                    normalMessage.bizActionUserData!!.uid
                                )
                            }
                        }
                    } else {
                        // Any other tapped view routes by msgType in the community flavour. FANS
                        // opens the actor's profile, COMMENT opens the video detail with the extra
                        // argument 1, and every other type opens the plain video detail. Outside
                        // the community flavour, every type opens the video detail.
                        if (AppConstants.isCommunity()) {
                            if (normalMessage.msgType == Constants.InMessageTabType.FANS.type) {
                                CommunityUserMainActivity.launchActivity(
                                    this,
                                    normalMessage.bizActionUserData?.uid
                                )
                            } else if (normalMessage.msgType == Constants.InMessageTabType.COMMENT.type) {
                                CommunityVideoDetailActivity.launchActivityById(
                                    this,
                                    normalMessage.relVideoId,
                                    1
                                )
                            } else {
                                CommunityVideoDetailActivity.launchActivityById(
                                    this,
                                    normalMessage.relVideoId
                                )
                            }
                        } else {
                            VideoDetailActivity.launchVideoDetailFromMessageByVideoId(
                                this,
                                normalMessage.relVideoId
                            )
                        }
                    }
                }
            }
            is NotifyAdapter -> {
                handleNotifyClick(adapter)
            }
        }
        // Registered for either adapter, but it fires only for the views added with
        // addChildLongClickViewIds: message_single in MessageNormalAdapter and content in
        // NotifyAdapter.
        adapter?.setOnItemChildLongClickListener { adapter, view, position ->
            val normalMessage = adapter.getItem(position) as NormalMessage
            delMessage(normalMessage)
            true
        }
    }

    /**
     * Follows the same report, mark-read and rebind steps as the normal message listener, then
     * hands every tap on video_fun or content to showNotifyDialog.
     */
    private fun handleNotifyClick(adapter: NotifyAdapter) {
        adapter.addChildClickViewIds(R.id.video_fun)
        adapter.addChildClickViewIds(R.id.content)
        adapter.addChildLongClickViewIds(R.id.content)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val normalMessage = adapter.getItem(position) as NormalMessage
            val extParams = ExtParams(clickId = mMessageClickId)
            reportStation(normalMessage.id.toString(), extParams = JsonUtil.t2Json2(extParams),
                messageSubType = normalMessage.msgSubType, readStatus = if (normalMessage.readStatus > 0) 2 else 1)

            if (normalMessage.readStatus == 0) {
                setMessageReadStatus(SINGLE_ITEM_READ, normalMessage.id)
            }
            normalMessage.readStatus = 1
            adapter.notifyItemChanged(position)
            when (view.id) {
                R.id.video_fun -> {
                    showNotifyDialog(normalMessage)
                }
                R.id.content -> {
                    showNotifyDialog(normalMessage)
                }
            }
        }
    }

    private fun showNotifyDialog(normalMessage: NormalMessage) {
        // Maps the notification subtype to an action. Video-related types open the video detail,
        // and audit and ban types show a fixed text popup. Transcode failure closes this screen
        // and opens the upload flow. Unknown or unlisted types do nothing.
        when (NotifyType.getByType(normalMessage.msgSubType)) {
            NotifyType.PUBLISH_SUCCESS, NotifyType.VIDEO_RECOMMEND, NotifyType.STIMULATE_START, NotifyType.LEHUOQUAN_VIDEO_RECOMMEND, NotifyType.LEHUOQUAN_VIDEO_FLOW_RECOMMEND, NotifyType.STIMULATE_COMPLETE, NotifyType.STIMULATE_INTERRUPT -> {
                //发布成功、推荐等通知，点击进入详情
                if (AppConstants.isCommunity()) {
                    CommunityVideoDetailActivity.launchActivityById(
                        this,
                        normalMessage.relVideoId
                    )
                } else {
                    VideoDetailActivity.launchVideoDetailFromMessageByVideoId(
                        this,
                        normalMessage.relVideoId
                    )
                }
            }
            NotifyType.AUDIT_REJECT -> {
                showDetailDialog("您制作的视频因包含敏感信息未通过审核，有疑问请拨打客服热线:\n 0000-00000000  10000000000")
            }
            NotifyType.AUDIT_NEED_UPDATE -> {
                showDetailDialog("修改信息功能暂未上线，如需修改，可进入微信小程序-示例应用A、示例应用B进行修改")
            }
            NotifyType.TRANSCODE_FAIL -> {
                // finish() only schedules the close, so toUploadOptionsActivity still runs and
                // starts the upload flow from this activity.
                finish()
                toUploadOptionsActivity()
            }
            NotifyType.ACCOUNT_BANNED -> {
                showDetailDialog("因违反国家及平台相关规定，你的账号已被封禁，如有疑问请拨打客服热线:\n 0000-00000000  10000000000")
            }
            NotifyType.ACCOUNT_UNBANNED -> {
                showDetailDialog("您的账号已成功解除封禁，如有其它疑问请拨打客服热线:\n 0000-00000000  10000000000")
            }
            NotifyType.TOPIC_AUDIT_FAIL -> {
                showDetailDialog("您创建的话题因包含敏感信息未通过审核，有疑问请拨打客服热线:\n 0000-00000000  10000000000")
            }
            else -> {
            }
        }
    }

    /**
     * Shows [content] in a tips popup.
     */
    private fun showDetailDialog(content: String, click: (() -> Unit)? = null) {
        // Every caller in this class omits click, so the popup button's listener invokes nothing.
        XPopup.Builder(this)
            .moveUpToKeyboard(false)
            .hasShadowBg(true)
            .asCustom(
                NotifyTipsWindow(
                    this@MessageTabHeaderActivity,
                    "知道了",
                    "",
                    content,
                    View.OnClickListener { click?.invoke() }
                )
            ).show()
    }

    /**
     * del message
     * @param normalMessage NormalMessage
     */
    private fun delMessage(normalMessage: NormalMessage) {
        // Builds a one-entry popup list, holding the delete text and its icon, for the
        // long-pressed message.
        val mUnlikeList: MutableList<String> = ArrayList()
        val mUnlikeIcons: MutableList<Int> = ArrayList()
        val str01 = getString(R.string.del_message)
        mUnlikeList.add(str01)
        mUnlikeIcons.add(R.mipmap.icon_my_point_delete)
        XPopup.Builder(this)
            .hasShadowBg(true)
            .asCenterList(
                "",
                mUnlikeList.toTypedArray(),
                mUnlikeIcons.toIntArray()
            ) { position, s ->
                //删除message
                if (!NetworkUtil.isConnected(this)) {
                    ToastUtil.showToast(
                        "网络不可用"
                    )
                    return@asCenterList
                }
                // The row is removed and the success toast shown before the delete request is
                // sent, and the request's response body is ignored.
                mAdapter?.remove(normalMessage)
                updateContentView()
                // Completes the load-more footer after the removal, so the footer is not left in a
                // pending state.
                mAdapter?.loadMoreModule?.loadMoreComplete()
                ToastUtil.showToast("删除成功")
                // The only option offered is this same string resource, so the check passes
                // whenever the delete entry was chosen.
                if (s == getString(R.string.del_message)) {
                    rxManager.add(
                        MessageService.getInstance()
                            .deleteMessage(MessageNormalBody(messageIds = normalMessage.id))
                            .subscribe(object :
                                BaseResponseSubscriber<java.util.ArrayList<NormalMessage>>() {
                                override fun responseOnNext(t: java.util.ArrayList<NormalMessage>) {
                                }
                            })
                    )
                }
            }.bindItemLayout(R.layout.video_adapter_text_match)
            .show()
    }


    /**
     * init RecyclerView
     * @param adapter BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>?
     */
    private fun initRecyclerView(adapter: BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>?) {
        // Attaches the adapter and registers this activity for load-more. It also hooks exposure
        // tracking, which reports every NormalMessage that becomes visible with actionType "view".
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
        // Load-more stays off until a refresh returns a non-empty page; handleResponseData turns
        // it on.
        adapter?.loadMoreModule?.isEnableLoadMore = false
        recyclerView.addExposureListener(adapter) { results ->
            Log.e("addExposureListener", "results = ${results.size}")
            results.forEach {
                if (it is NormalMessage) {
                    val extParams = ExtParams(clickId = mMessageClickId)
                    reportStation(it.id.toString(), extParams = JsonUtil.t2Json2(extParams),
                        messageSubType = it.msgSubType,
                        readStatus = if (it.readStatus > 0) 2 else 1, actionType = "view")
                }
            }
        }
    }

    /**
     * get adapter
     * @param tabType Int
     * @return BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>?
     */
    private fun getAdapterFactory(tabType: Int): BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>? {
        // FANS, LIKE, COMMENT and SHARE share MessageNormalAdapter, and NOTIFY gets NotifyAdapter.
        // Any other tab type returns null, which leaves the screen without an adapter.
        var adapter: BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>? = null
        when {
            tabType == Constants.InMessageTabType.FANS.tabtype || tabType == Constants.InMessageTabType.LIKE.tabtype || tabType == Constants.InMessageTabType.COMMENT.tabtype || tabType == Constants.InMessageTabType.SHARE.tabtype -> {
                adapter = MessageNormalAdapter(null)
            }
            tabType == Constants.InMessageTabType.NOTIFY.tabtype -> {
                adapter = NotifyAdapter(null)
            }
        }
        return adapter
    }

    /**
     * on loadmore
     */
    override fun onLoadMore() {
        // Requests the page number held in mPageNum, which the last successful page has already
        // advanced.
        getData(Constants.LOADMORE)
    }

    /**
     * on refresh
     */
    override fun onRefresh() {
        // Marks the whole tab read on the server before reloading. That request's completion posts
        // RequestUnReadInfo on the EventBus, and this happens on every refresh, not once.
        setMessageReadStatus(ALL_ITEM_READ)
        getData(Constants.REFRESH)
    }

    /**
     * request get data
     * @param requestType Int
     */
    private fun getData(requestType: Int) {
        // When offline, a refresh stops the spinner and shows the fail skeleton if the list is
        // empty. A load-more ends the footer through loadMoreEndAuto. No request is sent in either
        // case.
        val networkAvailable: Boolean = NetworkUtil.isConnected(this)
        if (!networkAvailable) {
            ToastUtil.showToast(
                "请检查网络是否正常连接"
            )
            if (requestType == Constants.REFRESH) {
                if (mAdapter?.data == null || mAdapter!!.data.isEmpty()) {
                    mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Fail)
                }
                swipe_refresh_layout.isRefreshing = false
            } else {
                mAdapter?.let { loadMoreEndAuto(it) }
            }
            return
        }
        // Resets mRxManager before a new request; the request itself is added to rxManager below.
        mRxManager.reset()
        // A refresh restarts from page 1 and disables load-more until the response decides whether
        // to enable it again.
        if (requestType == Constants.REFRESH) {
            mPageNum = 1
            mAdapter?.loadMoreModule?.isEnableLoadMore = false
            if (mAdapter?.data == null || mAdapter!!.data.isEmpty()) {
                mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Loading)
            }
        }
        // Asks for mPageSize messages of the current tab type on page mPageNum.
        rxManager.add(MessageService.getInstance()
            .normalList(
                MessageNormalBody(
                    messageType = mMessageTabType,
                    pageNumber = mPageNum,
                    pageSize = mPageSize
                )
            )
            .subscribe(object : BaseResponseSubscriber<java.util.ArrayList<NormalMessage>>() {
                override fun responseOnNext(t: java.util.ArrayList<NormalMessage>) {

                    LogUtils.d(TAG, t.toString())
                    handleResponseData(requestType, t)
                    // This check runs after handleResponseData, so a refresh that produced an
                    // empty list switches the skeleton to its Empty state.
                    if (requestType == Constants.REFRESH) {
                        if (mAdapter?.data == null || mAdapter!!.data.isEmpty()) {
                            mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Empty)
                        }
                    }
                }

                // On an error code, only updateContentView runs here; the spinner and footer are
                // left to requestComplete and the base subscriber.
                override fun responseOnErrorCode(result: Int, message: String?) {
                    super.responseOnErrorCode(result, message)
                    message?.let { LogUtils.d(TAG, "messageType:$mMessageTabType responseOnErrorCode:${result} message:$message") }
                    updateContentView()
                }

                override fun responseOnError(message: String?) {
                    super.responseOnError(message)
                    // A failed refresh stops the spinner, and a failed load-more shows the
                    // footer's fail state. Either way, an empty list shows the fail skeleton.
                    if (requestType == Constants.REFRESH) swipe_refresh_layout.isRefreshing = false else mAdapter?.loadMoreModule?.loadMoreFail()
                    if (mAdapter?.data == null || mAdapter!!.data.isEmpty()) {
                        mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Fail)
                    }
                }

                // updateContentView also runs here, after every kind of outcome, so the Piaoquan
                // status view matches the final data.
                override fun requestComplete() {
                    super.requestComplete()
                    updateContentView()
                }
            }))
    }

    /**
     * mark a single message or all messages of the tab as read
     */
    private fun setMessageReadStatus(type: Int, messageId: Long = 0) {
        // messageId is used only on the single-item path, and its default of 0 is never sent for a
        // single item by the callers here. The other path marks every message of mMessageTabType
        // read.
        if (type == SINGLE_ITEM_READ) {
            rxManager.add(
                MessageService.getInstance().setMessageItemReadStatus(MessageNormalBody(messageIds = messageId))
                    .subscribe(object :
                        BaseResponseSubscriber<java.util.ArrayList<NormalMessage>>() {
                        override fun responseOnNext(t: java.util.ArrayList<NormalMessage>) {
                        }

                        override fun responseOnErrorCode(result: Int, message: String?) {
                            super.responseOnErrorCode(result, message)
                            message?.let {
                                LogUtils.d(
                                    TAG,
                                    "messageType:$mMessageTabType responseOnErrorCode:${result} message:$message"
                                )
                            }
                        }

                        override fun requestComplete() {
                            super.requestComplete()
                            // This check compares the captured type argument.
                            if (type == ALL_ITEM_READ) {
                                EventBus.getDefault().post(RequestUnReadInfo())
                            }
                        }
                    })
            )
        } else {
            rxManager.add(
                MessageService.getInstance()
                    .setAllMessageReadStatus(MessageNormalBody(messageType = mMessageTabType))
                    .subscribe(object :
                        BaseResponseSubscriber<java.util.ArrayList<NormalMessage>>() {
                        override fun responseOnNext(t: java.util.ArrayList<NormalMessage>) {
                        }

                        override fun responseOnErrorCode(result: Int, message: String?) {
                            super.responseOnErrorCode(result, message)
                            message?.let {
                                LogUtils.d(
                                    TAG,
                                    "messageType:$mMessageTabType responseOnErrorCode:${result} message:$message"
                                )
                            }
                        }

                        override fun requestComplete() {
                            super.requestComplete()
                            // Once the mark-all request completes, RequestUnReadInfo is posted on
                            // the default EventBus, per the comment in onBackPressed for the
                            // summary page's unread counts.
                            if (type == ALL_ITEM_READ) {
                                EventBus.getDefault().post(RequestUnReadInfo())
                            }
                        }
                    })
            )
        }

    }

    /**
     * Returns true on the first call only and clears the flag as it does so, so later calls return
     * false.
     */
    private fun isUpdateReadInfo(): Boolean {
        if (isRequestUnReadInfo) {
            isRequestUnReadInfo = false
            return true
        }
        return false
    }

    private fun handleResponseData(requestType: Int, t: ArrayList<NormalMessage>) {
        // A non-empty refresh replaces the list, stops the spinner and enables load-more. A
        // non-empty load-more appends and completes the footer. Both show the list and advance
        // mPageNum. With page size 10, a refresh that gets 10 rows moves mPageNum to 2, and a
        // load-more that gets 0 rows ends load-more and leaves it at 2.
        if (t.isNotEmpty()) {
            if (requestType == Constants.REFRESH) {
                mAdapter?.setList(t)
                swipe_refresh_layout.isRefreshing = false
                mAdapter?.loadMoreModule?.isEnableLoadMore = !t.isEmpty()
                updateContentView()
            } else {
                mAdapter?.addData(t)
                mAdapter?.loadMoreModule?.loadMoreComplete()
            }
            statusview.hide()
            recyclerView.visibility = View.VISIBLE
            mPageNum++
        } else {
            // An empty page stops any refresh spinner and ends load-more; mPageNum is not
            // advanced.
            swipe_refresh_layout.isRefreshing = false
            mAdapter?.let { loadMoreEndAuto(it) }
        }
    }

    // Only the Piaoquan flavour switches to the status view when these tabs are empty
    private fun updateContentView() {
        // For FANS and COMMENT tabs, or in any other flavour, this does nothing.
        if (AppConstants.isPiaoquan()) {
            if (mMessageTabType == Constants.InMessageTabType.LIKE.tabtype) {
                updateStatusView { statusview.showEmpty() }
            } else if (mMessageTabType == Constants.InMessageTabType.SHARE.tabtype) {
                updateStatusView { statusview.showEmpty() }
            } else if (mMessageTabType == Constants.InMessageTabType.NOTIFY.tabtype) {
                updateStatusView { statusview.showEmpty() }
            }
        }
    }

    private fun toUploadOptionsActivity() {
        // uploadAvailableCheck decides whether the block that opens UploadOptionsActivity runs.
        uploadAvailableCheck(this) {
            startActivity(Intent(this, UploadOptionsActivity::class.java))
        }
    }

    override fun onBackPressed() {
        //更新汇总页各个tab 未读数
        if (isUpdateReadInfo()) {
            setMessageReadStatus(ALL_ITEM_READ)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Covers exits that bypass onBackPressed. After a back press, the flag is already cleared
        // and nothing is sent again.
        if (isUpdateReadInfo()) {
            setMessageReadStatus(ALL_ITEM_READ)
        }
        super.onDestroy()
    }


    /**
     * Does nothing while mAdapter is null. Non-empty data hides the status view and shows the
     * list, and empty data runs the given empty callback.
     */
    private fun updateStatusView(empty: () -> Unit) {
        mAdapter?.data?.let {
            val size = it.size
            if (size > 0) {
                statusview.hide()
                recyclerView.visibility = View.VISIBLE
            } else if (size <= 0) {
               empty()
            } else {
                if (!NetworkUtil.isConnected(this)) {
                    val toast = Toast.makeText(this, "没有网络连接", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
    }

    /**
     * Sends one event for the current tab type, with actionType defaulting to "click" and
     * eventData to empty. The response goes to an EmptyResponseSubscriber, and the subscription is
     * kept in rxManager.
     */
    private fun reportStation(
        messageIds: String, eventData: String = "", extParams: String, messageSubType: Int,
        readStatus: Int, actionType: String = "click") {
        rxManager.add(
            MessageService.getInstance()
                .reportStation(
                    messageType = mMessageTabType,
                    messageIds = messageIds,
                    readStatus = readStatus,
                    messageSubType = messageSubType,
                    actionType = actionType,
                    eventData = eventData,
                    extParams = extParams)
                .subscribe(EmptyResponseSubscriber())
        )
    }
}
