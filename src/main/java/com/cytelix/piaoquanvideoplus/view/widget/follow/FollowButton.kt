/*
 * Two pill TextViews are added to this horizontal row in field order: the follow part first, then
 * the subscribe part, which starts hidden. The three setFollowStatus methods differ only in the
 * label for the unfollowed state. show() writes a part's label and its on or off colours into its
 * GradientDrawable. setSubscribeStatus sets the subscribe part's visibility from isFollowed and
 * its state from subscribeStatus.
 */
package com.cytelix.piaoquanvideoplus.view.widget.follow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Follow state button: red "关注" / "回关" when not followed, grey "已关注" / "互相关注" when followed,
 * and (on a user page) a "订阅" / "已订阅" part shown once the user is followed.
 */
class FollowButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val followText = part()
    private val subscribeText = part().apply { visibility = View.GONE }

    init {
        gravity = Gravity.CENTER_VERTICAL
        // Starts unfollowed, so the follow part reads "关注" on red before any data is bound.
        setFollowStatusFromFollow(false, false)
    }

    fun setFollowStatusFromFans(isFollowed: Boolean, isBothFollow: Boolean) =
        show(followText, isFollowed || isBothFollow, if (isBothFollow) "互相关注" else if (isFollowed) "已关注" else "回关")

    fun setFollowStatusFromFollow(isFollowed: Boolean, isBothFollow: Boolean) =
        show(followText, isFollowed || isBothFollow, if (isBothFollow) "互相关注" else if (isFollowed) "已关注" else "关注")

    fun setFollowStatusFromUserMain(isFollowed: Boolean, isBothFollow: Boolean) = setFollowStatusFromFollow(isFollowed, isBothFollow)

    /** subscribeStatus 0: not subscribed. The subscribe part shows only for a followed user. */
    fun setSubscribeStatus(isFollowed: Boolean, subscribeStatus: Int) {
        // Visibility comes only from this call: after a follow change, call it again with the same
        // isFollowed so that the subscribe part appears or hides to match.
        subscribeText.visibility = if (isFollowed) View.VISIBLE else View.GONE
        show(subscribeText, subscribeStatus != 0, if (subscribeStatus != 0) "已订阅" else "订阅")
    }

    fun setFollowClick(listener: OnClickListener) = followText.setOnClickListener(listener)

    fun setSubscribeClick(listener: OnClickListener) = subscribeText.setOnClickListener(listener)

    /**
     * on means followed or subscribed (grey text on light grey); off is white on red. The cast
     * relies on the GradientDrawable background that part() sets.
     */
    private fun show(part: TextView, on: Boolean, label: String) {
        part.text = label
        part.setTextColor(if (on) Color.parseColor("#666666") else Color.WHITE)
        (part.background as GradientDrawable).setColor(Color.parseColor(if (on) "#EEEEEE" else "#FF2442"))
    }

    private fun part() = TextView(context).apply {
        textSize = 13f
        gravity = Gravity.CENTER
        val d = resources.displayMetrics.density
        setPadding((14 * d).toInt(), (5 * d).toInt(), (14 * d).toInt(), (5 * d).toInt())
        background = GradientDrawable().apply { cornerRadius = 100 * d }
        // part() both creates the pill and attaches it, so the order of the field initializers
        // fixes the left-to-right order. A 100 dp corner radius makes the ends fully round.
        addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = (4 * d).toInt() })
    }
}
