/*
 * Binds notification messages of the notify tab type to item_notify rows in a list that supports
 * load-more. For each item, convert looks up a Constants.NotifyType from msgSubType, which
 * supplies the title, the action text, three sentence fragments and a highlight color. The cover
 * comes from the related video through setImageView, or is a fixed failure image for UNDEFINED.
 * The stimulate and ban subtypes then rewrite parts of that text from the bizExtData JSON, and
 * setText joins the fragments into HTML with two colored spans.
 */
package com.cytelix.piaoquanvideoplus.adapter.message

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.Constants
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.message.NormalMessage
import com.cytelix.piaoquanvideoplus.imageloader.GlideCircleTransform
import com.cytelix.piaoquanvideoplus.util.Utils

import org.json.JSONObject

/**
 * 通知消息列表
 */
class NotifyAdapter(data: MutableList<MultiItemEntity>?) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule {

    init {
        // Only this view type is registered, and convert binds nothing for items whose itemType
        // differs.
        addItemType(Constants.InMessageTabType.NOTIFY.tabtype, R.layout.item_notify)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        if (item.itemType == Constants.InMessageTabType.NOTIFY.tabtype) {
            val notifyItem = item as NormalMessage
            var notifyTitle = ""
            val date = notifyItem.createTimeDesc
            // readStatus 0 counts as unread and shows the notify_read marker; any other value
            // shows the tv_read label instead.
            val isShow = notifyItem.readStatus == 0
            val notifyType = Constants.NotifyType.getByType(notifyItem.msgSubType)

            val title = notifyType.title
            val left = notifyType.left
            var mid = notifyType.mid
            var right = notifyType.right
            val keyword = notifyType.spanColor
            val descBlue = notifyType.actionDesc

            if (notifyType == Constants.NotifyType.UNDEFINED) {
                holder.setImageResource(R.id.iv_video_cover, R.mipmap.video_loader_fail)
            } else {
                // The cover is requested only when relVideoData, its coverImg and the path are all
                // non-null.
                if (notifyItem.relVideoData != null && notifyItem.relVideoData!!.coverImg != null) {
                    notifyItem.relVideoData!!.coverImg?.coverImgPath?.apply {
                        setImageView(
                            this,
                            holder.getView(R.id.iv_video_cover)
                        )
                    }
                }
            }

            // Reset on every bind because a reused holder may still carry GONE from an earlier ban
            // or unban item.
            holder.getView<ImageView>(R.id.iv_video_play).visibility = View.VISIBLE
            when (notifyType) {
                Constants.NotifyType.STIMULATE_COMPLETE,
                Constants.NotifyType.STIMULATE_INTERRUPT -> {
                    // A malformed bizExtData and missing or non-integer count fields are
                    // absorbed by runCatching, leaving notifyTitle empty.
                    kotlin.runCatching {
                        val jsonObject = JSONObject(notifyItem.bizExtData)
                        // All four getInt reads finish before the assignment, so a failure on any
                        // key stores nothing rather than a partial sentence. On success the counts
                        // appear in the order play, like, share, follower, and the sentence later
                        // fills the second highlighted span.
                        notifyTitle = Utils.formatCountWithK(jsonObject.getInt("playCount")) +
                                "播放量、" + Utils.formatCountWithK(jsonObject.getInt("favoriteCount")) +
                                "个点赞、" + Utils.formatCountWithK(jsonObject.getInt("shareCount")) +
                                "个分享、" + Utils.formatCountWithK(jsonObject.getInt("followCount")) +
                                "个粉丝！"
                    }

                }
                Constants.NotifyType.ACCOUNT_BANNED -> {
                    val des: String
                    // Data of five characters or fewer, such as "{}", skips JSON parsing and
                    // yields the generic contact sentence; a non-empty bannedReason is placed
                    // after "原因:" and before that same advice.
                    if (notifyItem.bizExtData.length > 5) {
                        val jsonObject = JSONObject(notifyItem.bizExtData)
                        if (jsonObject.getString("bannedReason").isNotEmpty()) {
                            des =
                                "，${"原因:"}${jsonObject.getString("bannedReason")}。如有疑问请联系客服人员。"
                        } else {
                            des = "，${"如有疑问请联系客服人员。"}"
                        }
                    } else {
                        des = "，${"如有疑问请联系客服人员。"}"
                    }
                    // Replaces the type's own right fragment, so the sentence reads left, colored
                    // mid, then this text.
                    right = des
                    holder.getView<ImageView>(R.id.iv_video_cover)
                        .setImageResource(R.mipmap.ban_account_number)
                    // Ban and unban items hide the play icon; it is shown again before the when
                    // for other items.
                    holder.getView<ImageView>(R.id.iv_video_play).visibility = View.GONE

                }
                Constants.NotifyType.ACCOUNT_UNBANNED -> {

                    holder.getView<ImageView>(R.id.iv_video_cover)
                        .setImageResource(R.mipmap.unban_account_number)
                    holder.getView<ImageView>(R.id.iv_video_play).visibility = View.GONE
                }
                else -> {

                }
            }
            // The type's title goes to tv_notify_content and its action text to tv_notify_des;
            // exactly one of the read marker and the read label is visible.
            holder.setText(R.id.tv_date, date).setText(R.id.tv_notify_content, title)
                .setText(R.id.tv_notify_des, descBlue)
                .setVisible(R.id.notify_read, isShow)
                .setVisible(R.id.tv_read, !isShow)
            // notifyTitle stays empty for every subtype except the two stimulate ones, leaving the
            // second colored span blank.
            setText(holder.getView(R.id.tv_des), left, mid, right, keyword, notifyTitle)
        }
    }

    /**
     * itemType ignores the type field and always returns the notify tab type registered in init.
     */
    data class NotifyItemEntity(
        var type: Int = 0,
        var date: String? = "6分钟前", var url: String? = "",
        var des: Constants.NotifyType? = null, var isRead: Boolean = false
    ) : MultiItemEntity {
        override val itemType: Int get() {
            return Constants.InMessageTabType.NOTIFY.tabtype
        }

    }

    /**
     * Wraps midContent and endHighlightContent each in a font tag of changeContentColor; for
     * example, left "A", mid "B", end "C" and an empty highlight render as A, a colored B, then C.
     */
    fun setText(
        view: TextView,
        leftContent: String,
        midContent: String,
        endContent: String,
        changeContentColor: String,
        endHighlightContent: String = "",
    ) {
        val mBuilder = StringBuilder()
        mBuilder.append("$leftContent<font color = '$changeContentColor'>$midContent</font>$endContent<font color = '$changeContentColor'>$endHighlightContent</font>")
        val spanned =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(mBuilder.toString(), Html.FROM_HTML_MODE_LEGACY)
            else {
                Html.fromHtml(mBuilder.toString())
            }

        view.text = spanned
    }

    /**
     * 给item imageview 设置图片
     */
    private fun setImageView(
        url: String?,
        imageView: ImageView,
        isCircle: Boolean = false
    ) {
        // A null url leaves imgUrl null, so Glide is handed a null model; otherwise
        // Utils.imgUrlAddReferer wraps the url into a GlideUrl.
        var imgUrl: GlideUrl? = null
        if (url != null) {
            imgUrl = Utils.imgUrlAddReferer(url)
        }

        // The cover call in convert leaves isCircle false, so covers take the rectangular branch
        // with the failure placeholder.
        if (isCircle) {
            Glide.with(context).load(imgUrl).centerCrop()
                .placeholder(R.mipmap.message_defalut_user_icon)
                .bitmapTransform(
                    GlideCircleTransform(
                        App.get()
                    )
                )
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView)
        } else {
            Glide.with(context).load(imgUrl)
                .placeholder(R.mipmap.video_loader_fail)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView)
        }
    }
}
