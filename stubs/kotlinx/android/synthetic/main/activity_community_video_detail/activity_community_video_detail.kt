// Stands in for the Kotlin Android Extensions synthetic accessors of layout activity_community_video_detail.
package kotlinx.android.synthetic.main.activity_community_video_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.community.widget.CommunityVideoListView
import com.cytelix.piaoquanvideoplus.community.widget.detail.VideoDetailLayout
import com.cytelix.piaoquanvideoplus.community.widget.gesture.GestureSwipeBackLayout
import com.cytelix.piaoquanvideoplus.player.CommunityVideoPlayer

/**
 * Each access here calls findViewById again, and the !! accessors throw when the view is missing;
 * the Kotlin Android Extensions plugin caches views per Activity and answers null, as the
 * Class.cast ones here do.
 */
val Activity.community_detail_root_container: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.community_detail_root_container)!!
val Activity.video_detail_layout: VideoDetailLayout get() = findViewById<VideoDetailLayout>(R.id.video_detail_layout)!!
val Activity.community_detail_player get() = CommunityVideoPlayer::class.java.cast(findViewById<View>(R.id.community_detail_player))
val Activity.community_detail_recommend_list: CommunityVideoListView get() = findViewById<CommunityVideoListView>(R.id.community_detail_recommend_list)!!
val Activity.community_detail_more: ImageView get() = findViewById<ImageView>(R.id.community_detail_more)!!
val Activity.community_detail_bottom_divider: View get() = findViewById<View>(R.id.community_detail_bottom_divider)!!
val Activity.community_detail_bottom_container: LinearLayout get() = findViewById<LinearLayout>(R.id.community_detail_bottom_container)!!
val Activity.community_detail_bottom_praise_text: TextView get() = findViewById<TextView>(R.id.community_detail_bottom_praise_text)!!
val Activity.community_detail_bottom_share_text: TextView get() = findViewById<TextView>(R.id.community_detail_bottom_share_text)!!
val Activity.comment_view get() = GestureSwipeBackLayout::class.java.cast(findViewById<View>(R.id.comment_view))
val Activity.second_comment_view get() = GestureSwipeBackLayout::class.java.cast(findViewById<View>(R.id.second_comment_view))
