// Stands in for the Kotlin Android Extensions synthetic accessors of layout activity_upload_video_options.
package kotlinx.android.synthetic.main.activity_upload_video_options

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.player.UploadOptionsVideoPlayer

/**
 * Throws if missing, unlike Kotlin Android Extensions.
 */
val Activity.upload_options_player: UploadOptionsVideoPlayer get() = findViewById<UploadOptionsVideoPlayer>(R.id.upload_options_player)!!
val Activity.upload_options_create_list: RecyclerView get() = findViewById<RecyclerView>(R.id.upload_options_create_list)!!
