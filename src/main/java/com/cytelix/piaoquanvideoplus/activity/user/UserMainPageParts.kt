package com.cytelix.piaoquanvideoplus.activity.user

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.RecommendUser
import com.cytelix.piaoquanvideoplus.bean.UserMainHeaderBean
import com.cytelix.piaoquanvideoplus.common.follow
import com.cytelix.piaoquanvideoplus.common.subscribeUser
import kotlinx.android.synthetic.main.activity_user_main_page.*

private const val PAGE_SOURCE = "speedApp-userHomePage"

/** Follows (or unfollows) the page's user; the page updates itself from the FollowedEvent. */
class FollowClickListener(private val header: UserMainHeaderBean, private val activity: UserMainPageActivity) : View.OnClickListener {
    /**
     * The current followed state is passed so the call can toggle it.
     */
    override fun onClick(v: View?) = follow(activity, header.uid, header.isFollowed, PAGE_SOURCE)
}

/** Subscribes to (or unsubscribes from) the page's user; the page updates itself from the UserSubscribeEvent. */
class SubscribeClickListener(private val header: UserMainHeaderBean, private val activity: UserMainPageActivity) : View.OnClickListener {
    /**
     * The current subscribe status is passed so the call can toggle it.
     */
    override fun onClick(v: View?) = subscribeUser(activity, header.uid, header.subscribeStatus, PAGE_SOURCE)
}

/** The follow button of the collapsed title bar. */
typealias TitleFollowClickListener = FollowClickListener

/** The subscribe button of the collapsed title bar. */
typealias TitleSubscribeClickListener = SubscribeClickListener

/** After a follow: lists the recommended users (tap opens their page) in the header's recommendation row. */
class RecommendUsersSubscriber(private val header: UserMainHeaderBean, private val activity: UserMainPageActivity) :
    BaseResponseSubscriber<List<RecommendUser>>() {

    override fun responseOnNext(t: List<RecommendUser>?) {
        val container = activity.user_main_recommend_user_container
        // Removes only the rows added earlier (by tag), leaving the container's own views. Walking
        // backwards keeps the indices still to visit valid.
        for (i in container.childCount - 1 downTo 0) if (container.getChildAt(i).tag == TAG_USER) container.removeViewAt(i)
        // The page's own user is never recommended to itself.
        val users = t.orEmpty().filter { it.uid != header.uid }
        users.forEach { user ->
            val name = TextView(activity)
            name.tag = TAG_USER
            name.text = user.nickName
            name.textSize = 13f
            name.setTextColor(ContextCompat.getColor(activity, R.color.c333333))
            // Padding is in pixels.
            name.setPadding(12, 8, 12, 8)
            name.setOnClickListener { UserMainPageActivity.launchActivity(activity, user.uid) }
            // Each name goes just before the close icon, so the names keep list order and the icon
            // stays last. The index is looked up again on every add.
            container.addView(name, container.indexOfChild(activity.icon_close_recommend_user))
        }
        // An empty or null result hides the whole row.
        container.visibility = if (users.isEmpty()) View.GONE else View.VISIBLE
    }

    private companion object {
        const val TAG_USER = "recommend_user"
    }
}
