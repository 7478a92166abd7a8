// Stands in for the Kotlin Android Extensions synthetic accessors of layout fragment_mine.
package kotlinx.android.synthetic.main.fragment_mine

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.cytelix.piaoquanvideoplus.R
import com.google.android.material.appbar.AppBarLayout

val Fragment.mine_swipe_layout get() = SwipeRefreshLayout::class.java.cast(view?.findViewById<View>(R.id.mine_swipe_layout))
/**
 * The view!! accessors throw NullPointerException whenever the Fragment has no view (before
 * onCreateView returns or after onDestroyView) or the id is absent, and each access repeats the
 * lookup; the plugin caches views per Fragment and answers null in these cases, as the view?. and
 * Class.cast accessors here already do.
 */
val Fragment.un_login_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.un_login_layout)!!
val Fragment.login_button: TextView get() = view!!.findViewById<TextView>(R.id.login_button)!!
val Fragment.protocol_text: TextView get() = view!!.findViewById<TextView>(R.id.protocol_text)!!
val Fragment.user_protocol_text: TextView get() = view!!.findViewById<TextView>(R.id.user_protocol_text)!!
val Fragment.mine_content_layout: RelativeLayout get() = view!!.findViewById<RelativeLayout>(R.id.mine_content_layout)!!
val Fragment.mine_app_bar_layout: AppBarLayout get() = view!!.findViewById<AppBarLayout>(R.id.mine_app_bar_layout)!!
val Fragment.mine_feedback_layout: TextView get() = view!!.findViewById<TextView>(R.id.mine_feedback_layout)!!
val Fragment.mine_setting_layout: FrameLayout get() = view!!.findViewById<FrameLayout>(R.id.mine_setting_layout)!!
val Fragment.setting_hint_red: View get() = view!!.findViewById<View>(R.id.setting_hint_red)!!
val Fragment.user_main_header_avatar: ImageView get() = view!!.findViewById<ImageView>(R.id.user_main_header_avatar)!!
val Fragment.user_main_header_nick: TextView get() = view!!.findViewById<TextView>(R.id.user_main_header_nick)!!
val Fragment.home_head_rank_tips get() = TextView::class.java.cast(view?.findViewById<View>(R.id.home_head_rank_tips))
val Fragment.ugc_entrance_container: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.ugc_entrance_container)!!
val Fragment.ugc_reward_sub_title_text: TextView get() = view!!.findViewById<TextView>(R.id.ugc_reward_sub_title_text)!!
val Fragment.mine_tab_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mine_tab_layout)!!
val Fragment.tab_video_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.tab_video_layout)!!
val Fragment.tab_video_text: TextView get() = view!!.findViewById<TextView>(R.id.tab_video_text)!!
val Fragment.video_tab_selected: View get() = view!!.findViewById<View>(R.id.video_tab_selected)!!
val Fragment.tab_favorite_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.tab_favorite_layout)!!
val Fragment.tab_favorite_text: TextView get() = view!!.findViewById<TextView>(R.id.tab_favorite_text)!!
val Fragment.favorite_tab_selected: View get() = view!!.findViewById<View>(R.id.favorite_tab_selected)!!
val Fragment.tab_share_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.tab_share_layout)!!
val Fragment.tab_share_text get() = TextView::class.java.cast(view?.findViewById<View>(R.id.tab_share_text))
val Fragment.share_tab_selected: View get() = view!!.findViewById<View>(R.id.share_tab_selected)!!
val Fragment.tab_single_layout: TextView get() = view!!.findViewById<TextView>(R.id.tab_single_layout)!!
val Fragment.mine_view_pager: ViewPager get() = view!!.findViewById<ViewPager>(R.id.mine_view_pager)!!
val Fragment.layout_mine_video_empty: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.layout_mine_video_empty)!!
val Fragment.mine_page_loading: ProgressBar get() = view!!.findViewById<ProgressBar>(R.id.mine_page_loading)!!
