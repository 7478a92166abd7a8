// Stands in for the Kotlin Android Extensions synthetic accessors of layout layout_community_video_list_view (View receivers).
package kotlinx.android.synthetic.main.layout_community_video_list_view.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.piaoquanvideoplus.R

/**
 * Throws if missing, unlike Kotlin Android Extensions.
 */
val View.community_video_recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.community_video_recycler_view)!!
