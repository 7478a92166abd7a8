/*
 * Shows two tabs in a pager, fans first and follows second. Swiping the pager and tapping a tab
 * both end in selectTab, which colours the chosen tab's label. The starting page comes from the
 * "showFans" extra and defaults to fans.
 */
package com.cytelix.piaoquanvideoplus.activity.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.fragment.FansOrFollowFragment
import com.cytelix.piaoquanvideoplus.base.BaseActivity

/** The signed-in user's fans and follows, one FansOrFollowFragment per tab. */
class FansAndFollowActivity : BaseActivity() {
    private val mTabIds = intArrayOf(R.id.fans_follow_tab_fans, R.id.fans_follow_tab_follow)

    override fun getLayoutId() = R.layout.activity_fans_and_follow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.fans_follow_back).setOnClickListener { finish() }
        val pager = findViewById<ViewPager>(R.id.fans_follow_pager)
        // Only the visible fragment is resumed; the position is shifted by one, so the fans tab
        // passes 1 and the follows tab passes 2.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = 2
            override fun getItem(position: Int): Fragment = FansOrFollowFragment.getInstance(position + 1)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = selectTab(position)
        })
        mTabIds.forEachIndexed { i, id -> findViewById<View>(id).setOnClickListener { pager.currentItem = i } }
        val first = if (intent.getBooleanExtra("showFans", true)) 0 else 1
        pager.currentItem = first
        // Setting page 0 on a fresh pager is not a page change and fires no onPageSelected, so the
        // colours are applied here directly.
        selectTab(first)
    }

    private fun selectTab(position: Int) {
        // Index i must match the pager position, so mTabIds keeps the same fans-then-follows order
        // as the adapter.
        mTabIds.forEachIndexed { i, id ->
            findViewById<TextView>(id).setTextColor(ContextCompat.getColor(this, if (i == position) R.color.c333333 else R.color.c_999999))
        }
    }

    companion object {
        fun launchActivity(context: Context, showFans: Boolean) {
            val intent = Intent(context, FansAndFollowActivity::class.java).putExtra("showFans", showFans)
            // Starting an activity from a context that is not an activity needs a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
