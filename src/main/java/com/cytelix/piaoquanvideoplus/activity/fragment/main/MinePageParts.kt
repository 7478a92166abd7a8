package com.cytelix.piaoquanvideoplus.activity.fragment.main

import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.UserMainHeaderBean
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.database.dao.UserDao
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import kotlinx.android.synthetic.main.fragment_mine.*

/** Lets the Mine tab's list fragments take their first page from the Mine page's combined request. */
interface MinePageInstance {
    fun getInitData(pageType: Int): List<VideoBean>
}

/** EventBus event: the share count on the Mine page should be fetched again. */
data class ShareCount(val count: Int)

/** One tab of the Mine page: 1 works, 2 likes, 3 shares. */
data class MineTab(val type: Int)

/** Fills the Mine header from the server and keeps the stored user's nickname and avatar in step. */
internal class MineInfoSubscriber(private val fragment: MineFragment) : BaseResponseSubscriber<UserMainHeaderBean>() {
    override fun responseOnNext(t: UserMainHeaderBean?) {
        val user = getCurrentUser()
        // Ignores the response when there is no body, nobody is logged in, the uid belongs to
        // another account, or the fragment's view (which the synthetic fields read) is gone.
        if (t == null || user == null || user.uid != t.uid || fragment.view == null) return
        user.nickName = t.nickName
        user.avatarUrl = t.avatarUrl
        // The stored user is updated before the UI, so the new nickname and avatar persist even
        // when the view is later gone.
        UserDao.updateCurrentUser(user)
        ImageLoader.getInstance().displayImage(t.avatarUrl, R.mipmap.pic_personage, fragment.user_main_header_avatar)
        fragment.user_main_header_nick.text = t.nickName
    }
}
