/*
 * Bottom popup about the author of the given VideoBean. onCreate fills the nickname and avatar
 * from videoBean.user and wires two buttons, close and follow, and both end in dismiss(). The
 * follow button passes the author's uid, the video's belongPageSource, FOLLOW_FROM_CARD and the
 * video id to the shared follow() helper.
 */
package com.cytelix.piaoquanvideoplus.view.comment

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.FOLLOW_FROM_CARD
import com.cytelix.piaoquanvideoplus.common.follow
import com.lxj.xpopup.core.BottomPopupView

/** Card inviting the viewer to follow the video's author; "关注" follows and closes it. */
class FollowCardWindow(context: Context, private val videoBean: VideoBean) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.view_follow_card_window

    override fun onCreate() {
        super.onCreate()
        val user = videoBean.user
        // user may be null; the ?. calls then hand null on to the text and to Glide instead of
        // throwing.
        findViewById<TextView>(R.id.follow_card_nick).text = user?.getRealNickName()
        Glide.with(context).load(user?.getRealAvatar()).placeholder(R.mipmap.pic_personage).into(findViewById<ImageView>(R.id.follow_card_avatar))
        findViewById<View>(R.id.follow_card_close).setOnClickListener { dismiss() }
        findViewById<View>(R.id.follow_card_follow).setOnClickListener {
            // With no user nothing is sent, but the card still closes on the next line.
            user?.let { follow(context, it.uid, false, videoBean.belongPageSource, false, FOLLOW_FROM_CARD, 0L, videoBean.id) }
            dismiss()
        }
    }
}
