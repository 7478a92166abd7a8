// Stands in for the Kotlin Android Extensions synthetic accessors of layout activity_red_packet.
package kotlinx.android.synthetic.main.activity_red_packet

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.h5.CommonBridgeWebView

val Activity.close_page_image get() = ImageView::class.java.cast(findViewById<View>(R.id.close_page_image))
/**
 * Throws when missing, where the plugin gives null; nothing cached.
 */
val Activity.red_packet_title: TextView get() = findViewById<TextView>(R.id.red_packet_title)!!
val Activity.common_web_view get() = CommonBridgeWebView::class.java.cast(findViewById<View>(R.id.common_web_view))
