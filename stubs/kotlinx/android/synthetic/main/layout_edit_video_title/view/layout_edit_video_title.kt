// Stands in for the Kotlin Android Extensions synthetic accessors of layout layout_edit_video_title (View receivers).
package kotlinx.android.synthetic.main.layout_edit_video_title.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.album.matisse.internal.ui.widget.VideoTitleEditText

/**
 * Throws on a missing id; the plugin's View accessor gives null.
 */
val View.et_edit_title: VideoTitleEditText get() = findViewById<VideoTitleEditText>(R.id.et_edit_title)!!
val View.affirm_vtitle: TextView get() = findViewById<TextView>(R.id.affirm_vtitle)!!
val View.title_recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.title_recycler_view)!!
val View.progress_bar: ProgressBar get() = findViewById<ProgressBar>(R.id.progress_bar)!!
