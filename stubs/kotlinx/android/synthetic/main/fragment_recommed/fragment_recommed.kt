// Stands in for the Kotlin Android Extensions synthetic accessors of layout fragment_recommed.
package kotlinx.android.synthetic.main.fragment_recommed

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cytelix.piaoquanvideoplus.R

/**
 * view!! accessors throw on a missing view or id; the plugin gives null.
 */
val Fragment.swipe_refresh_layout: SwipeRefreshLayout get() = view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!
val Fragment.swipe_target get() = RecyclerView::class.java.cast(view?.findViewById<View>(R.id.swipe_target))
val Fragment.loading_layout: ProgressBar get() = view!!.findViewById<ProgressBar>(R.id.loading_layout)!!
val Fragment.recommend_count_text get() = TextView::class.java.cast(view?.findViewById<View>(R.id.recommend_count_text))
val Fragment.recommend_debug_text: TextView get() = view!!.findViewById<TextView>(R.id.recommend_debug_text)!!
