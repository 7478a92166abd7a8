// Stands in for the Kotlin Android Extensions synthetic accessors of layout activity_video_detail.
package kotlinx.android.synthetic.main.activity_video_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.view.BetterGesturesRecyclerView

/**
 * !! accessors throw on a missing view, uncached; the plugin caches and gives null.
 */
val Activity.detail_refresh_layout: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.detail_refresh_layout)!!
val Activity.detail_list_pager get() = BetterGesturesRecyclerView::class.java.cast(findViewById<View>(R.id.detail_list_pager))
val Activity.loading_layout: ProgressBar get() = findViewById<ProgressBar>(R.id.loading_layout)!!
val Activity.user_page_back: ImageView get() = findViewById<ImageView>(R.id.user_page_back)!!
val Activity.update_count_text: TextView get() = findViewById<TextView>(R.id.update_count_text)!!
