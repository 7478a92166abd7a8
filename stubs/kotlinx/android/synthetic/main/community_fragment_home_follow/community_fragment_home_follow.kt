// Stands in for the Kotlin Android Extensions synthetic accessors of layout community_fragment_home_follow.
package kotlinx.android.synthetic.main.community_fragment_home_follow

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.community.widget.HorizonFollowUserView
import com.cytelix.piaoquanvideoplus.view.swiperefreshlayout.HorizonLimitSwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout

val Fragment.refresh_layout get() = HorizonLimitSwipeRefreshLayout::class.java.cast(view?.findViewById<View>(R.id.refresh_layout))
/**
 * view!! throws before onCreateView or after onDestroyView; the plugin's Fragment accessor answers
 * null then.
 */
val Fragment.app_bar_layout: AppBarLayout get() = view!!.findViewById<AppBarLayout>(R.id.app_bar_layout)!!
val Fragment.follow_user_view: HorizonFollowUserView get() = view!!.findViewById<HorizonFollowUserView>(R.id.follow_user_view)!!
val Fragment.follow_video_viewpager: ViewPager2 get() = view!!.findViewById<ViewPager2>(R.id.follow_video_viewpager)!!
