// Stands in for the Kotlin Android Extensions synthetic accessors of layout activity_user_main_page.
package kotlinx.android.synthetic.main.activity_user_main_page

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.view.swipetoload.SwipeToLoadLayout
import com.cytelix.piaoquanvideoplus.view.widget.follow.FollowButton
import com.google.android.material.appbar.AppBarLayout

/**
 * Every accessor in this file calls findViewById on each access and throws NullPointerException
 * when the view is absent; the Kotlin Android Extensions plugin caches looked-up views per
 * Activity and answers null for an absent view.
 */
val Activity.swipe_layout: SwipeToLoadLayout get() = findViewById<SwipeToLoadLayout>(R.id.swipe_layout)!!
val Activity.my_video_app_bar_layout: AppBarLayout get() = findViewById<AppBarLayout>(R.id.my_video_app_bar_layout)!!
val Activity.user_main_header_avatar: ImageView get() = findViewById<ImageView>(R.id.user_main_header_avatar)!!
val Activity.user_main_header_nick: TextView get() = findViewById<TextView>(R.id.user_main_header_nick)!!
val Activity.user_main_header_vip: ImageView get() = findViewById<ImageView>(R.id.user_main_header_vip)!!
val Activity.vip_desc_layout: LinearLayout get() = findViewById<LinearLayout>(R.id.vip_desc_layout)!!
val Activity.follow_button: FollowButton get() = findViewById<FollowButton>(R.id.follow_button)!!
val Activity.fans_count_text: TextView get() = findViewById<TextView>(R.id.fans_count_text)!!
val Activity.follow_count_text: TextView get() = findViewById<TextView>(R.id.follow_count_text)!!
val Activity.fans_subscribe_count_text: TextView get() = findViewById<TextView>(R.id.fans_subscribe_count_text)!!
val Activity.play_count_text: TextView get() = findViewById<TextView>(R.id.play_count_text)!!
val Activity.user_main_recommend_user_container: LinearLayout get() = findViewById<LinearLayout>(R.id.user_main_recommend_user_container)!!
val Activity.icon_close_recommend_user: ImageView get() = findViewById<ImageView>(R.id.icon_close_recommend_user)!!
val Activity.video_sort_container: RelativeLayout get() = findViewById<RelativeLayout>(R.id.video_sort_container)!!
val Activity.all_video_text: TextView get() = findViewById<TextView>(R.id.all_video_text)!!
val Activity.sort_layout: LinearLayout get() = findViewById<LinearLayout>(R.id.sort_layout)!!
val Activity.sort_new: FrameLayout get() = findViewById<FrameLayout>(R.id.sort_new)!!
val Activity.sort_new_text: TextView get() = findViewById<TextView>(R.id.sort_new_text)!!
val Activity.sort_hot: FrameLayout get() = findViewById<FrameLayout>(R.id.sort_hot)!!
val Activity.sort_hot_text: TextView get() = findViewById<TextView>(R.id.sort_hot_text)!!
val Activity.user_main_video_viewPager: ViewPager get() = findViewById<ViewPager>(R.id.user_main_video_viewPager)!!
val Activity.user_page_back: ImageView get() = findViewById<ImageView>(R.id.user_page_back)!!
val Activity.user_main_page_title_nick: TextView get() = findViewById<TextView>(R.id.user_main_page_title_nick)!!
val Activity.user_main_page_title_follow_button: TextView get() = findViewById<TextView>(R.id.user_main_page_title_follow_button)!!
val Activity.user_main_page_title_subscribe_button: TextView get() = findViewById<TextView>(R.id.user_main_page_title_subscribe_button)!!
val Activity.loading_page: ProgressBar get() = findViewById<ProgressBar>(R.id.loading_page)!!
