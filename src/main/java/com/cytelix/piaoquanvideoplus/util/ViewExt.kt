package com.cytelix.piaoquanvideoplus.util

import android.content.res.Resources
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import java.util.Collections
import java.util.WeakHashMap

/**
 * The system's density, read anew on each use; Int.dp rounds half up: 10.dp at 2.75 is 27.5 + 0.5,
 * so 28.
 */
private val density: Float get() = Resources.getSystem().displayMetrics.density

/** dp to px. */
val Int.dp: Int @JvmName("intDp") get() = (this * density + 0.5f).toInt()

/**
 * Not rounded, unlike Int.dp.
 */
val Float.dp: Float @JvmName("floatDp") get() = this * density

fun getDp(value: Int): Int = value.dp

fun getDp(value: Float): Float = value.dp

@JvmName("floatGetDp")
fun Float.getDp(): Float = dp

/**
 * Reports the list's items the first time each one is on screen: onExposed gets the items that
 * newly came into view after each scroll or layout.
 */
fun <T> RecyclerView.addExposureListener(adapter: BaseQuickAdapter<T, *>?, onExposed: (MutableList<T>) -> Unit) {
    // Without an adapter no listener is added.
    if (adapter == null) return
    // Weak keys, so items gone from the adapter drop out; items equal by equals count as one.
    val reported = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
    val rect = Rect()
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val fresh = ArrayList<T>()
            for (i in 0 until recyclerView.childCount) {
                val child = recyclerView.getChildAt(i)
                // Only children with some part on screen count.
                if (!child.getLocalVisibleRect(rect)) continue
                // The adapter position less the header rows is the data index.
                val item = adapter.getItem(recyclerView.getChildAdapterPosition(child) - adapter.headerLayoutCount) ?: continue
                // ExposureBean items keep their own flag; others are tracked in reported. Either
                // way this check also marks the item.
                val seen = if (item is ExposureBean) item.hasExposure.also { item.hasExposure = true } else !reported.add(item)
                if (!seen) fresh.add(item)
            }
            // Called only with at least one item.
            if (fresh.isNotEmpty()) onExposed(fresh)
        }
    })
}

@JvmName("addExposureListenerTo")
fun <T> addExposureListener(recyclerView: RecyclerView, adapter: BaseQuickAdapter<T, *>?, onExposed: (MutableList<T>) -> Unit) =
    recyclerView.addExposureListener(adapter, onExposed)

/** Ends paging: the "no more" row shows only when the list is long enough to scroll. */
fun BaseQuickAdapter<*, *>.loadMoreEndAuto() {
    val rv = recyclerView
    // True when the list can scroll neither way or is not attached.
    loadMoreModule.loadMoreEnd(rv != null && !rv.canScrollVertically(1) && !rv.canScrollVertically(-1))
}

@JvmName("loadMoreEndAutoOf")
fun loadMoreEndAuto(adapter: BaseQuickAdapter<*, *>) = adapter.loadMoreEndAuto()

/**
 * Shows one page of a paged list: the first page replaces the data (an empty one shows
 * emptyLayout), a later one is appended; a page shorter than pageSize ends loading more.
 */
fun <T> BaseQuickAdapter<T, *>.showPage(items: List<T>, firstPage: Boolean, pageSize: Int, emptyLayout: Int) {
    if (firstPage) {
        // A copy, so the adapter's edits leave items untouched.
        setNewInstance(items.toMutableList())
        // An empty later page only ends loading.
        if (items.isEmpty()) setEmptyView(emptyLayout)
    } else {
        addData(items)
    }
    // A page exactly pageSize long keeps loading on, so a last full page costs one more, empty
    // request.
    if (items.size < pageSize) loadMoreModule.loadMoreEnd() else loadMoreModule.loadMoreComplete()
}

/** Item changes rebind in place, without the cross-fade. */
fun disableRecyclerViewChangeAnimations(recyclerView: RecyclerView) {
    (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
}
