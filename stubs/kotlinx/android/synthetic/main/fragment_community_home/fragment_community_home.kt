// Stands in for the Kotlin Android Extensions synthetic accessors of layout fragment_community_home.
package kotlinx.android.synthetic.main.fragment_community_home

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.community.widget.CommunityPageTabView

/**
 * Throws without a view, unlike Kotlin Android Extensions.
 */
val Fragment.community_home_tab: CommunityPageTabView get() = view!!.findViewById<CommunityPageTabView>(R.id.community_home_tab)!!
val Fragment.view_pager: ViewPager get() = view!!.findViewById<ViewPager>(R.id.view_pager)!!
