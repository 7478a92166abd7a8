// Stands in for the Kotlin Android Extensions synthetic accessors of layout activity_login.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.view.SimpleVideoView

/**
 * Each access repeats findViewById and throws when the view is missing; the Kotlin Android
 * Extensions plugin caches looked-up views per Activity and answers null instead.
 */
val Activity.simple_video_player: SimpleVideoView get() = findViewById<SimpleVideoView>(R.id.simple_video_player)!!
val Activity.status_bar_view: View get() = findViewById<View>(R.id.status_bar_view)!!
val Activity.login_close_icon: ImageView get() = findViewById<ImageView>(R.id.login_close_icon)!!
val Activity.more_icon: ImageView get() = findViewById<ImageView>(R.id.more_icon)!!
val Activity.login_user_avatar: ImageView get() = findViewById<ImageView>(R.id.login_user_avatar)!!
val Activity.login_title_text: TextView get() = findViewById<TextView>(R.id.login_title_text)!!
val Activity.login_button: TextView get() = findViewById<TextView>(R.id.login_button)!!
val Activity.login_ctid_button: TextView get() = findViewById<TextView>(R.id.login_ctid_button)!!
val Activity.login_bottom_protocol: LinearLayout get() = findViewById<LinearLayout>(R.id.login_bottom_protocol)!!
val Activity.agree_icon: ImageView get() = findViewById<ImageView>(R.id.agree_icon)!!
val Activity.login_read_text: TextView get() = findViewById<TextView>(R.id.login_read_text)!!
val Activity.protocol_text: TextView get() = findViewById<TextView>(R.id.protocol_text)!!
val Activity.login_read_and_text: TextView get() = findViewById<TextView>(R.id.login_read_and_text)!!
val Activity.user_protocol_text: TextView get() = findViewById<TextView>(R.id.user_protocol_text)!!
val Activity.app_base_info_text: TextView get() = findViewById<TextView>(R.id.app_base_info_text)!!
