/*
 * Shows a bottom popup that offers the creation entry points: video upload, synced-up music, the
 * compose tool, drafts and a reward H5 page. onCreate sends view analytics and shows the container
 * for the current app flavor. It then routes every entry view through onClick, which reports a
 * click event and launches the matching screen based on the view id. It also loads the draft count
 * and, for the Piaoquan flavor, fetches user rights that both toggle the reward entry and supply
 * its URL. The companion show() builds the popup through XPopup and keeps static references to it,
 * and dismiss clears the pending request subscriptions.
 */
package com.cytelix.piaoquanvideoplus.videocreate.view

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.cytelix.module.common.NetworkUtil
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.AppConstants
import com.cytelix.piaoquanvideoplus.Constants
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.album.matisse.launchAlbumForVideoUpload
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.UserRightCenter
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.h5.ugcreward.UgcRewardActivity
import com.cytelix.piaoquanvideoplus.util.SPUtils
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.videocreate.activity.ChooseVisualMaterialActivity
import com.cytelix.piaoquanvideoplus.videocreate.activity.MyDraftListActivity
import com.cytelix.piaoquanvideoplus.videocreate.activity.VideoCreateActivity
import com.cytelix.piaoquanvideoplus.videocreate.adapter.CreateCourseListAdapter
import com.cytelix.piaoquanvideoplus.videocreate.bean.VideoPublishParams
import com.cytelix.piaoquanvideoplus.videocreate.callback.OnPopupCloseListener
import com.cytelix.piaoquanvideoplus.videocreate.draft.core.PushItem
import com.cytelix.piaoquanvideoplus.videocreate.draft.core.getDraftCount
import com.cytelix.piaoquanvideoplus.videocreate.draft.core.pushDraftLog
import com.cytelix.piaoquanvideoplus.view.ext.clickWithTrigger
import com.cytelix.piaoquanvideoplus.view.popwindow.BaseBottomPopupView
import com.cytelix.piaoquanvideoplus.view.widget.rclayout.RCRelativeLayout
import com.shuyu.gsyvideoplayer.utils.CommonUtil

class UploadOptionsWindow(context: Context) : BaseBottomPopupView(context) {

    private var mCreateCourseListAdapter: CreateCourseListAdapter? = null

    /**
     * Holds the user-right request started in onCreate; dismiss clears it.
     */
    private val mRxManager = RxManager()

    /**
     * Set only by the user-right response, so it stays null until that arrives, or for good if the
     * request fails or the flavor is not Piaoquan; a click on my_create_activity in that state
     * ends in the empty-URL toast.
     */
    private var mUserCenterRight: UserRightCenter? = null

    override fun onCreate() {
        super.onCreate()
        // Community builds report the window view plus one buttonView event for each of the four
        // buttons, all under "creationToolWindow"; other builds send a single window event under
        // the speedApp key.
        if (AppConstants.isCommunity) {
            bizTypeAndObjectTypeReport(BizTypeAndObjectType(null, "windowView"), null, "creationToolWindow")
            val list = arrayOf("syncedUpMusicButton", "videoIdeaButton", "uploadVideoButton", "draftBoxButton")
            list.forEach { btnName ->
                bizTypeAndObjectTypeReport(BizTypeAndObjectType(btnName, "buttonView"), null, "creationToolWindow")
            }
        } else {
            bizTypeAndObjectTypeReport(
                key = "speedApp-uploadVideo",
                value =
                BizTypeAndObjectType("speedApp_viewWindow_selectVideoProductionMode", "windowView")
            )
        }

        findViewById<ImageView>(R.id.close_window_button).setOnClickListener {
            dismiss()
            mlistener?.onClose()
        }

        // Community builds show the card container and other builds show bottom_container; only
        // one of the two is switched visible here.
        if (AppConstants.isCommunity) {
            findViewById<RCRelativeLayout>(R.id.community_upload_container).visible()
        } else {
            findViewById<LinearLayout>(R.id.bottom_container).visible()
        }

        // All entry views below forward to onClick, which picks a branch by view id, so the ids
        // here must match the cases there.
        findViewById<ConstraintLayout>(R.id.my_create_activity).clickWithTrigger(onClick = {
            onClick(it)
        })

        findViewById<LinearLayout>(R.id.community_card_create).clickWithTrigger(onClick = {
            onClick(it)
        })

        findViewById<LinearLayout>(R.id.video_upload_container).clickWithTrigger(onClick = {
            onClick(it)
        })

        findViewById<LinearLayout>(R.id.community_card_upload).clickWithTrigger(onClick = {
            onClick(it)
        })

        findViewById<LinearLayout>(R.id.community_card_point).clickWithTrigger(onClick = {
            onClick(it)
        })

        // show() sets dismissOnTouchOutside(false), so this listener on the root layout is what
        // closes the popup when the background is tapped.
        findViewById<RelativeLayout>(R.id.root_view).setOnClickListener {
            dismiss()
        }

        initDraftView()
        // Only the Piaoquan flavor fetches rights; other flavors leave my_create_activity with
        // whatever visibility the layout gives it.
        if (AppConstants.isPiaoquan) {
            mRxManager.add(
                RequestService.getInstance().userRightCenter()
                    .subscribe(object : BaseResponseSubscriber<UserRightCenter?>() {
                        override fun responseOnNext(t: UserRightCenter?) {
                            Log.e("ugc", t.toString())
                            mUserCenterRight = t
                            // Visible only for a non-null response with isShow == 1; for example,
                            // isShow 0 or a null body hides the entry.
                            findViewById<ConstraintLayout>(R.id.my_create_activity).visibility =
                                if (t != null && t.isShow == 1) View.VISIBLE else View.GONE
                        }

                        // Errors only go to the base handler, leaving mUserCenterRight unchanged.
                        override fun responseOnError(message: String?) {
                            super.responseOnError(message)
                        }
                    })
            )
        }
    }

    /**
     * Assigned through setOnPopupCloseCallback and notified from the close button, dismiss and
     * doAfterDismiss.
     */
    protected var mlistener: OnPopupCloseListener? = null

    /**
     * Each handled branch reports a click event for the current flavor and then opens a screen;
     * ids not listed fall through to the empty else and do nothing.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.video_upload_container, R.id.community_card_upload -> {
                if (AppConstants.isCommunity) {
                    bizTypeAndObjectTypeReport(BizTypeAndObjectType("uploadVideoButton", "buttonClick"), null, "creationToolWindow")
                } else {
                    bizTypeAndObjectTypeReport(
                        key = "speedApp-uploadVideo",
                        value = BizTypeAndObjectType(
                            "speedApp_enterVideoUploadButton",
                            "buttonClick"
                        )
                    )
                }
                // scanForActivity resolves the popup's context to an activity before the album
                // picker is launched.
                launchAlbumForVideoUpload(CommonUtil.scanForActivity(context))
            }
            R.id.community_card_point -> {
                if (AppConstants.isCommunity) {
                    bizTypeAndObjectTypeReport(BizTypeAndObjectType("syncedUpMusicButton", "buttonClick"), null, "creationToolWindow")
                } else {
                    bizTypeAndObjectTypeReport(
                        key = "speed-uploadVideo",
                        value = BizTypeAndObjectType(
                            "speedApp_clickButton_syncedUpMusic",
                            "buttonClick"
                        )
                    )
                }
                ChooseVisualMaterialActivity.launchActivity(context)
            }
            R.id.community_card_create -> {

                // Here an offline state only shows a toast; the report and the launch below still
                // run.
                if (!NetworkUtil.isConnected(App.get())) {
                    ToastUtil.showToast("没有网络连接")
                }
                if (AppConstants.isCommunity) {
                    bizTypeAndObjectTypeReport(BizTypeAndObjectType("videoIdeaButton", "buttonClick"), null, "creationToolWindow")
                } else {
                    bizTypeAndObjectTypeReport(
                        key = "speedApp-uploadVideo",
                        value = BizTypeAndObjectType(
                            "speedApp_enterComposeToolButton",
                            "buttonClick"
                        )
                    )
                }
                // Opens the creation screen with the ComposeVideo entrance in its publish params.
                VideoCreateActivity.launchActivity(
                    context,
                    3,
                    videoPublishParams = VideoPublishParams(
                        entrance = VideoPublishParams.Entrance.ComposeVideo
                    )
                )
            }
            R.id.my_create_activity -> {
                // The URL comes only from the user-right response; a null or empty value shows a
                // toast and returns before any report or launch.
                val h5Url = mUserCenterRight?.h5Url
                if (h5Url.isNullOrEmpty()) {
                    ToastUtil.showToast("URL为空")
                    return
                }
                bizTypeAndObjectTypeReport(
                    key = "speedApp-uploadVideo",
                    value = BizTypeAndObjectType("notificationButton", "buttonClick")
                )
                UgcRewardActivity.launchActivity(context, h5Url)
            }
            //我的草稿
            R.id.community_draft_container -> { //跳转我的草稿
                //判断网络
                if (!NetworkUtil.isConnected(App.get())) {
                    // Unlike the compose branch, being offline stops this branch before any flag,
                    // log or launch.
                    ToastUtil.showToast("没有网络连接")
                    return
                }

                // Sets the flag once, and only when it is still false and the stored DraftCount is
                // above zero; for example, DraftCount 0 leaves it false, and DraftCount 2 sets it
                // to true.
                if (!SPUtils.getInstance(Constants.SPTAG).getBoolean("isClickDraftBtn", false) &&
                    0 < SPUtils.getInstance(Constants.SPTAG).getInt("DraftCount", 0)
                ) {
                    SPUtils.getInstance(Constants.SPTAG).put("isClickDraftBtn", true)
                }

                // The draft log is pushed before the draft list opens, on every tap that gets past
                // the network check.
                pushDraftLog(PushItem.CLICK_IN_MY_DRAFT_CRREATE_POPUP)

                // Takes its context from the companion reference that show() sets, not from this
                // instance, so it passes null if the popup was built without show().
                MyDraftListActivity.launchActivity(uploadOptionsWindow?.context, 3)
                if (AppConstants.isCommunity) {
                    bizTypeAndObjectTypeReport(BizTypeAndObjectType("draftBoxButton", "buttonClick"), null, "creationToolWindow")
                }
            }
            else -> {

            }
        }
    }

    /**
     * Binds the draft entry and shows the current draft count.
     */
    private fun initDraftView() {

        // The draft entry uses the same onClick dispatch as the other entry views.
        findViewById<LinearLayout>(R.id.community_draft_container).clickWithTrigger(onClick = {
            onClick(it)
        })

        /**
         * 更新草稿数量
         */
        getDraftCount { number ->
            SPUtils.getInstance(Constants.SPTAG).put("DraftCount", number)
            // The count is appended only when positive; for example, 3 gives the label followed by
            // " 3", while 0 leaves the label with a trailing space.
            findViewById<TextView>(R.id.community_draft_count_text).text = "我的视频想法 ${if (number > 0) number else ""}"
        }
    }

    /**
     * Shared static state: each show() call replaces both references, so the companion only ever
     * points at the most recently shown popup.
     */
    companion object {
        var uploadOptionsWindow: UploadOptionsWindow? = null
        var dialog: BasePopupView? = null
        var lastY: Int = 0
        var offsetY: Int = 0
        fun show(context: Context, listener: OnPopupCloseListener? = null) {
            uploadOptionsWindow = UploadOptionsWindow(context)
            uploadOptionsWindow?.setOnPopupCloseCallback(listener)

            // The popup has no shadow, can be dragged, does not move up for the keyboard, and
            // ignores taps outside itself.
            dialog = XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .hasShadowBg(false)
                .enableDrag(true)
                .dismissOnTouchOutside(false)
                .asCustom(uploadOptionsWindow).show()
        }

        /**
         * Forwards to the popup that show() last stored, and does nothing if show() has not been
         * called yet.
         */
        fun setOnPopupCloseCallback(listener: OnPopupCloseListener?) {
            uploadOptionsWindow?.setOnPopupCloseCallback(listener)
        }
    }

    /**
     * Calls the base dismiss, then notifies the listener, then clears the subscriptions.
     */
    override fun dismiss() {
        super.dismiss()
        mlistener?.onClose()
        mRxManager.clear()
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        mlistener?.onClose()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_upload_options_window
    }

    /**
     * Allows the popup to grow to the full screen height reported by App.
     */
    override fun getMaxHeight(): Int {
        return App.get().screenHeight
    }

    fun setOnPopupCloseCallback(listener: OnPopupCloseListener?) {
        mlistener = listener
    }

}

/**
 * Private helper used by onCreate to reveal the container chosen for the current flavor.
 */
private fun View.visible() {
    this.visibility = View.VISIBLE
}
