/*
 * Shows a ViewPager holding one hot-topic page, with a tab strip bound to that pager. Tab
 * re-clicks on this fragment are passed to whichever page is showing, if that page implements
 * TabReClickListener.
 */
package com.cytelix.piaoquanvideoplus.community.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.community.fragment.topic.CommunityTopicHotFragment
import com.cytelix.piaoquanvideoplus.community.widget.CommunityPageTabView
import com.cytelix.piaoquanvideoplus.util.adapter.BetterFragmentStatePagerAdapter
import org.greenrobot.eventbus.EventBus

class CommunityTopicFragment : BaseFragment(), TabReClickListener {

    companion object {
        const val TAB_TOPIC_HOT = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 选项页签
        requireView().findViewById<ViewPager>(R.id.topic_view_pager).run {
            // The adapter gets childFragmentManager,
            // so the pages it creates belong to this fragment.
            adapter = TopicFragmentAdapter(childFragmentManager)
        }

        requireView().findViewById<CommunityPageTabView>(R.id.topic_tab_view).run {
            val list = mutableListOf<CommunityPageTabView.Tab>()
            // The tab id TAB_TOPIC_HOT is 0, the position of the adapter's only page.
            CommunityPageTabView.Tab("热门话题", TAB_TOPIC_HOT, true).let {
                list.add(it)
            }
            setTab(list, requireView().findViewById(R.id.topic_view_pager))
        }
    }

    class TopicFragmentAdapter(fm: FragmentManager?) : BetterFragmentStatePagerAdapter(fm) {
        /**
         * Position is ignored, so every call builds a new hot-topic page.
         */
        override fun createFragment(position: Int): Fragment {
            return CommunityTopicHotFragment()
        }

        override fun pageCount(): Int {
            return 1
        }

    }

    /**
     * Reads the pager's current item and asks the adapter for the page registered there. Returns
     * null if the adapter is not a TopicFragmentAdapter or no page is registered at that position.
     * It throws if there is no view, because it calls requireView.
     */
    fun getCurrentFragment(): Fragment? {
        return (requireView().findViewById<ViewPager>(R.id.topic_view_pager).adapter as? TopicFragmentAdapter)?.getRegisteredFragment(requireView().findViewById<ViewPager>(R.id.topic_view_pager).currentItem)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_community_topic
    }

    override fun onTabReClick() {
        // This guard is needed because getCurrentFragment calls requireView, which throws before
        // the view exists or after it is destroyed.
        if (hasViewCreated()) {
            (getCurrentFragment() as? TabReClickListener)?.onTabReClick()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault()?.unregister(this)
    }

}
