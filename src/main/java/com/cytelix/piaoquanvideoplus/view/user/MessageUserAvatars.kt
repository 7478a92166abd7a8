/*
 * setAvatars rebuilds the frame from at most MAX users, each a 36 dp CircularImageView filled by
 * Glide. Each call removes the previous avatars first, so rebinding a reused view does not stack
 * them.
 */
package com.cytelix.piaoquanvideoplus.view.user

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.message.BizActionUserData
import com.cytelix.piaoquanvideoplus.view.CircularImageView

/** Up to three overlapping round avatars of the users who acted on a shared video. */
class MessageUserAvatars @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun setAvatars(users: List<BizActionUserData>, userCount: Int) {
        removeAllViews()
        val size = dp(36)
        users.take(MAX).forEachIndexed { i, user ->
            val avatar = CircularImageView(context)
            // Index 0 puts each new avatar under the earlier ones, so the first user is on top.
            // Each avatar is offset by two thirds of size: 36 dp at density 3 is 108 px, giving
            // margins 0, 72 and 144.
            addView(avatar, 0, LayoutParams(size, size).apply { leftMargin = i * size * 2 / 3 })
            Glide.with(context).load(user.avatarUrl).placeholder(R.mipmap.pic_personage).into(avatar)
        }
    }

    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    private companion object {
        const val MAX = 3
    }
}
