/*
 * Gathers options for SkeletonLoadingView through chainable setters. build() passes this builder
 * itself to the view, which reads the internal fields.
 */
package com.cytelix.piaoquanvideoplus.community.widget.loading

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** Collects the settings of a SkeletonLoadingView: placeholder rows while loading, and the empty / failed states. */
class SkeletonBuilder(private val context: Context?) {
    /**
     * Vertical bias of the empty or failed block; 0.5 centres it.
     */
    internal var bias = 0.5f
    /**
     * 0 means no placeholder rows at all.
     */
    internal var skeletonLayout = 0
    internal var manager: RecyclerView.LayoutManager? = null
    internal var decoration: RecyclerView.ItemDecoration? = null
    /**
     * Icon for the Empty and UnLogin states; Fail uses its own icon.
     */
    internal var icon = 0
    internal var onError: View.OnClickListener? = null
    internal var emptyTitle = "暂无内容"
    internal var emptySub = ""
    /**
     * An empty navText hides the Empty state's button.
     */
    internal var navText = ""
    internal var onNav: View.OnClickListener? = null

    fun setVerticalBias(bias: Float) = apply { this.bias = bias }
    fun setSkeletonLayoutId(@LayoutRes layoutId: Int) = apply { skeletonLayout = layoutId }
    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) = apply { manager = layoutManager }
    fun setItemDecoration(itemDecoration: RecyclerView.ItemDecoration) = apply { decoration = itemDecoration }
    fun setEmptyIcon(@DrawableRes iconRes: Int) = apply { icon = iconRes }
    fun setErrorClickListener(listener: View.OnClickListener) = apply { onError = listener }
    fun setEmptyText(text: String) = apply { emptyTitle = text }
    fun setEmptySubText(text: String) = apply { emptySub = text }
    fun setEmptyNavigationText(text: String) = apply { navText = text }
    fun setEmptyNavigationClickListener(listener: View.OnClickListener) = apply { onNav = listener }

    /**
     * Throws NullPointerException if the builder was made with a null context.
     */
    fun build() = SkeletonLoadingView(context!!, this)
}
