/*
 * A centred popup that lists recommended topics, lets the user mark or unmark each one, and
 * subscribes to all marked topics in one request. The adapter is built on the list passed in and
 * holds a reference to the window. Each row toggle changes that TopicInfo's isSubscribed and calls
 * setButtonStatus to restyle the join-all button. Join-all collects the marked ids into a
 * comma-separated string, sends topicSubscribe and dismisses. Clicks and the window view are
 * reported as analytics events under "hotTopicRecommendWindow".
 */
package com.cytelix.piaoquanvideoplus.community.widget.window

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.noober.background.drawable.DrawableCreator
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.community.activity.TopicDetailActivity
import com.cytelix.piaoquanvideoplus.community.bean.TopicInfo
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.cytelix.piaoquanvideoplus.util.dp
import com.cytelix.piaoquanvideoplus.view.widget.span.CenterAlignImageSpan
import com.shuyu.gsyvideoplayer.utils.CommonUtil

/**
 * 推荐话题弹窗
 */
class TopicRecommendWindow  constructor(context: Context, private val  mutableList: MutableList<TopicInfo>):CenterPopupView(context) {

    /**
     * Created when the window is constructed, with a back-reference to this window so row toggles
     * can refresh the join-all button.
     */
    private val recommendAdapter = RecommendAdapter(this,R.layout.layout_item_recommend_topic ,mutableList)

    override fun getImplLayoutId(): Int {
        return R.layout.window_community_topic_recommend
    }
    override fun onCreate() {

            this.findViewById<RecyclerView>(R.id.recommend_topic_recycler_view).apply {
                   adapter = recommendAdapter
            }
            this.findViewById<RecyclerView>(R.id.recommend_topic_recycler_view).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The initial button style comes from the isSubscribed values already present in the list.
        setButtonStatus()
        findViewById<ImageView>(R.id.recommend_topic_close_image).setOnClickListener {
            bizTypeAndObjectTypeReport(BizTypeAndObjectType("closeButton","buttonClick"),null,"hotTopicRecommendWindow")

             dismiss()
        }
        findViewById<TextView>(R.id.topic_recommend_join_all_button).apply {
            // The button stays clickable even when it is styled grey; an empty selection is
            // handled in the click itself.
            isClickable = true
            setOnClickListener {
                bizTypeAndObjectTypeReport(BizTypeAndObjectType("joinAllButton","buttonClick"),null,"hotTopicRecommendWindow")

                 // Only items whose isSubscribed is exactly 1 count as selected.
                 val selectList = recommendAdapter.data.filter {
                     it.isSubscribed==1
                 }
                 // With nothing selected, a toast is shown and the popup stays open.
                 if (selectList.isEmpty()) {
                     ToastUtil.showToast("请选择感兴趣的话题")
                     return@setOnClickListener
                 }
                // Every id gets a trailing comma, so ids 3 and 7 give "3,7,". The substring below
                // trims this to "3,7", and the empty check above guarantees there is a comma to
                // drop.
                val selectTopic = StringBuilder()
                selectList.forEach {
                    selectTopic.append(it.id.toString() + ",")

                }

                // The uid falls back to 0L when there is no current user. A new RxManager is used
                // per click, and the popup is dismissed without waiting for the result.
                RxManager().add(CommunityService.getInstance().topicSubscribe(selectTopic.substring(0,selectTopic.length-1),getCurrentUser()?.uid?:0L)
                   .subscribe(TopicSubscriber(true)))
                 dismiss()
            }

        }
        // The window-view event is reported each time onCreate runs.
        bizTypeAndObjectTypeReport(BizTypeAndObjectType(objectType="windowView"),null,"hotTopicRecommendWindow")
        // Tapping a row opens that topic's detail screen; the popup stays open.
        recommendAdapter.setOnItemClickListener { adapter, view, position ->
             val info = recommendAdapter.data.get(position)
            TopicDetailActivity.launchActivity(context = context,topicInfo = info)
        }
    }
    /**
     * If any item reports hasSubscribed(), the button uses the theme colours; otherwise it uses
     * grey. Both styles have 25dp corners. This runs once at creation and again after every row
     * toggle.
     */
    private fun setButtonStatus(){
        val status = recommendAdapter.data.firstOrNull {
            it.hasSubscribed()
        }
        if(status!=null){
            //可以点击
            val drawable:Drawable = DrawableCreator.Builder()
                    .setCornersRadius(25f.dp)
                    .setPressedSolidColor(
                            ContextCompat.getColor(context, R.color.theme_color_alpha),
                            ContextCompat.getColor(context, R.color.theme_color)
                    )
                    .setPressedStrokeColor(
                            ContextCompat.getColor(context, R.color.theme_color_alpha),
                            ContextCompat.getColor(context,R.color.theme_color)
                    ).build()
            findViewById<TextView>(R.id.topic_recommend_join_all_button).background = drawable
        } else{

            val drawable:Drawable =DrawableCreator.Builder()
                    .setCornersRadius(25f.dp)
                    .setPressedSolidColor(
                            ContextCompat.getColor(context, R.color.c_cccccc),
                            ContextCompat.getColor(context, R.color.c_cccccc)
                    )
                    .setPressedStrokeColor(
                            ContextCompat.getColor(context, R.color.c_cccccc),
                            ContextCompat.getColor(context,R.color.c_cccccc)
                    ).build()
             findViewById<TextView>(R.id.topic_recommend_join_all_button).background = drawable
        }


    }
    class RecommendAdapter(private val  windows:TopicRecommendWindow,layoutResId: Int, data: MutableList<TopicInfo>) : BaseQuickAdapter<TopicInfo, BaseViewHolder>(layoutResId, data) {
        override fun convert(holder: BaseViewHolder, item: TopicInfo) {
                ImageLoader.getInstance().displayRoundImage(item.image916Path, holder.getView<ImageView>(R.id.recommend_topic_item_image), 10f)
                // The "# " prefix gives index 0 to a placeholder character, which the span below
                // replaces with a 15dp topic icon.
                val spannableStr = SpannableString("# " + item.name)
                var drawableLeft = ContextCompat.getDrawable(context, R.drawable.ic_community_topic_18_white)
                drawableLeft?.setBounds(0, 0, CommonUtil.dip2px(context, 15f), CommonUtil.dip2px(context, 15f))
                spannableStr.setSpan(CenterAlignImageSpan(drawableLeft), 0, 1, 0)
                holder.setText(R.id.recommend_topic_item_name, spannableStr)
                var participantNum = item.participantNum

                // The participant count is formatted by Utils.formatCount and followed by the "
                // 人参与" suffix.
                holder.setText(R.id.recommend_topic_item_join_count_text, Utils.formatCount(participantNum) + " 人参与")
                val button = holder.getView<ImageView>(R.id.recommend_topic_item_join_button)
                setJoinStatus(button, item.isSubscribed)
                button.setOnClickListener {
                    // A value of 0 becomes 1 and is reported as a join. Any other value becomes 0
                    // and is reported as a cancel. The change is made only on the local item; no
                    // request is sent until join-all.
                    if (item.isSubscribed == 0) {
                        bizTypeAndObjectTypeReport(BizTypeAndObjectType("joinTopicButton","buttonClick"),mapOf("topicId" to item.id),"hotTopicRecommendWindow")

                        item.isSubscribed = 1
                    } else {
                        item.isSubscribed = 0
                        bizTypeAndObjectTypeReport(BizTypeAndObjectType("cancelJoinTopicButton","buttonClick"),mapOf("topicId" to item.id),"hotTopicRecommendWindow")

                     }
                    // Only this row's icon and the window button are refreshed; the adapter is not
                    // notified of the change.
                    setJoinStatus(button, item.isSubscribed)
                    windows.setButtonStatus()
                }
            }

        /**
         * Status 0 shows the unselected icon, and any other value shows the selected one.
         */
        private fun setJoinStatus(imageView: ImageView, status: Int) {
            if (status == 0) {
                imageView.setImageResource(R.drawable.ic_un_select_white)
            } else {
                imageView.setImageResource(R.drawable.ic_select_yellow)
            }
        }
    }
    companion object {
        /**
         * Unlike the video-more popup, no back-press option is set here, so the XPopup default
         * applies.
         */
        fun show(context: Context, topicList: MutableList<TopicInfo>) {
            XPopup.Builder(context)
                    .moveUpToKeyboard(false)
                    .hasShadowBg(true)
                    .asCustom(TopicRecommendWindow(context, topicList)).show()
        }
    }
}
