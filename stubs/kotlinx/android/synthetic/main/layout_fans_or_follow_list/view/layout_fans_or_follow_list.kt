// Stands in for the Kotlin Android Extensions synthetic accessors of layout layout_fans_or_follow_list (View receivers).
package kotlinx.android.synthetic.main.layout_fans_or_follow_list.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.piaoquanvideoplus.R

/**
 * Throws if missing; Kotlin Android Extensions gives null.
 */
val View.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)!!
val View.fans_empty: TextView get() = findViewById<TextView>(R.id.fans_empty)!!
val View.follow_empty: TextView get() = findViewById<TextView>(R.id.follow_empty)!!
val View.page_loading: ProgressBar get() = findViewById<ProgressBar>(R.id.page_loading)!!
