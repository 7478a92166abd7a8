// Stands in for the Kotlin Android Extensions synthetic accessors of layout activity_message_header.
package kotlinx.android.synthetic.main.activity_message_header

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.view.StatusView

/**
 * Throws on a missing view, uncached; the plugin caches and gives null.
 */
val Activity.toolbar_title: TextView get() = findViewById<TextView>(R.id.toolbar_title)!!
val Activity.swipe_refresh_layout: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.statusview: StatusView get() = findViewById<StatusView>(R.id.statusview)!!
