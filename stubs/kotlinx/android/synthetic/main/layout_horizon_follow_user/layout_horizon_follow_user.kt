// Stands in for the Kotlin Android Extensions synthetic accessors of layout layout_horizon_follow_user (View receivers).
package kotlinx.android.synthetic.main.layout_horizon_follow_user

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.piaoquanvideoplus.R

/**
 * Throws if missing, unlike Kotlin Android Extensions.
 */
val View.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)!!
