// Stands in for the Kotlin Android Extensions synthetic accessors of layout fragment_home.
package kotlinx.android.synthetic.main.fragment_home

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cytelix.piaoquanvideoplus.R

/**
 * view!! throws without a view; the plugin answers null.
 */
val Fragment.home_view_pager: ViewPager get() = view!!.findViewById<ViewPager>(R.id.home_view_pager)!!
val Fragment.category_recycler_view: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.category_recycler_view)!!
val Fragment.hot_list_guide_image: ImageView get() = view!!.findViewById<ImageView>(R.id.hot_list_guide_image)!!
