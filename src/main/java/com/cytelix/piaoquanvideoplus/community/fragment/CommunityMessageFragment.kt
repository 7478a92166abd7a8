/*
 * Builds the message tab's entries once, one per InMessageTabType value in enum order, and keeps
 * their unread badges current from UnReadInfo events. onViewCreated registers on the EventBus and
 * inflates the entries. onResume posts RequestUnReadInfo, and the UnReadInfo that arrives is
 * applied to the entries by child index. Its summed counts then go to the main screen's message
 * tab. The subscription lasts from onViewCreated to onDestroyView.
 */
package com.cytelix.piaoquanvideoplus.community.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytelix.piaoquanvideoplus.Constants
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.message.MessageTabHeaderActivity
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.message.UnReadInfo
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.community.activity.CommunityMainActivity
import com.cytelix.piaoquanvideoplus.community.widget.CommunityTabBar
import com.cytelix.piaoquanvideoplus.service.RequestUnReadInfo
import com.cytelix.piaoquanvideoplus.util.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** The community message tab: one entry per message kind with its unread count; an entry opens that message list. */
class CommunityMessageFragment : BaseFragment() {
    companion object {
        fun getName(type: Constants.InMessageTabType): String = type.tab_name
    }

    /**
     * Child i of the container is added for types[i], and onUnReadInfo finds each badge by that
     * same index.
     */
    private val types = Constants.InMessageTabType.values()

    override fun getLayoutId() = R.layout.layout_community_message_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        val container = view.findViewById<LinearLayout>(R.id.community_message_tab_container)
        for (type in types) {
            val entry = LayoutInflater.from(view.context).inflate(R.layout.layout_message_tab_item, container, false)
            entry.findViewById<ImageView>(R.id.message_tab_icon).setImageResource(type.emptyIcon)
            entry.findViewById<TextView>(R.id.message_tab_name).text = getName(type)
            entry.setOnClickListener {
                // The tap is reported before the message list opens, and each launch gets a fresh
                // GUID.
                bizTypeAndObjectTypeReport(BizTypeAndObjectType(type.communityObjType, "buttonClick"), null, "messagePage")
                MessageTabHeaderActivity.launchActivity(activity, type, Utils.getGUID(), getName(type))
            }
            container.addView(entry)
        }
    }

    override fun onResume() {
        super.onResume()
        // Counts are requested on each resume and arrive through onUnReadInfo.
        EventBus.getDefault().post(RequestUnReadInfo())
    }

    @Subscribe
    fun onUnReadInfo(info: UnReadInfo) {
        // Does nothing when no view exists.
        val root = view ?: return
        // A type missing from this map counts as 0, and its badge is hidden. The tab total sums
        // the four values without a cap: 150 and 3 give 153.
        val counts = mapOf(Constants.InMessageTabType.FANS to info.fansCount, Constants.InMessageTabType.LIKE to info.enjoyCount,
            Constants.InMessageTabType.SHARE to info.shareCount, Constants.InMessageTabType.NOTIFY to info.noticeCount)
        val container = root.findViewById<LinearLayout>(R.id.community_message_tab_container)
        types.forEachIndexed { i, type ->
            val count = counts[type] ?: 0
            container.getChildAt(i).findViewById<TextView>(R.id.message_tab_count).apply {
                // 150 shows as "99+", 5 shows as "5", and 0 hides the badge.
                text = if (count > 99) "99+" else count.toString()
                visibility = if (count > 0) View.VISIBLE else View.GONE
            }
        }
        (activity as? CommunityMainActivity)?.setTabCount(CommunityTabBar.COMMUNITY_TAB_MESSAGE, counts.values.sum(), CommunityTabBar.TAB_NUMBER_KEY_MESSAGE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
