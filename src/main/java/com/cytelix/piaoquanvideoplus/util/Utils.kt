/*
 * Stateless helpers used across the app: random ids, null-tolerant list checks, display text for
 * counts, times and money, Glide URLs with a referer, parcel copies, and system and popup queries
 * that read the current activity.
 */
package com.cytelix.piaoquanvideoplus.util

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import android.os.Parcel
import android.os.Parcelable
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.lxj.xpopup.core.BasePopupView
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.database.model.VideoCacheModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object Utils {

    /**
     * Gives 32 hex characters, a UUID with its dashes taken out. generatePlayId and
     * generateShareId return a fresh one on each call.
     */
    @JvmStatic
    fun sessionGuid(): String = UUID.randomUUID().toString().replace("-", "")

    @JvmStatic
    fun getGUID(): String = UUID.randomUUID().toString()

    /**
     * Each read makes a new dashed UUID; Java calls it as guid().
     */
    @get:JvmName("guid")
    val GUID: String get() = getGUID()

    @JvmStatic
    fun generatePlayId(): String = sessionGuid()

    @JvmStatic
    fun generateShareId(): String = sessionGuid()

    @JvmStatic
    fun listNotEmpty(list: Collection<*>?): Boolean = !list.isNullOrEmpty()

    @JvmStatic
    fun isListEmpty(list: Collection<*>?): Boolean = list.isNullOrEmpty()

    fun getVideoIds(list: List<VideoBean>?): String = list.orEmpty().joinToString(",") { it.id.toString() }

    fun getVideoIdsFromCache(list: List<VideoCacheModel>): String = list.joinToString(",") { it.videoId.toString() }

    /** The new videos that are not already in old. */
    fun filterDuplicateVideo(old: MutableList<VideoBean>, new: MutableList<VideoBean>): MutableList<VideoBean> {
        // The set starts with the old ids and grows as new items pass, so a repeated id inside new
        // is dropped too: old [1,2] and new [2,3,3] give [3].
        val ids = old.map { it.id }.toHashSet()
        return new.filter { ids.add(it.id) }.toMutableList()
    }

    /** 0 shows zeroText; from 10,000 on, counts show in 万 with one decimal. */
    @JvmStatic
    @JvmOverloads
    fun formatCount(count: Int, zeroText: String = "0"): String = when {
        // Negative counts also get zeroText. Above 9,999, 12,345 shows as 1.2万, and 20,000 shows
        // as 2万 once the .0 is cut.
        count <= 0 -> zeroText
        count < 10000 -> count.toString()
        else -> String.format(Locale.CHINA, "%.1f万", count / 10000f).replace(".0万", "万")
    }

    /**
     * Works like formatCount with any unit but has no zero case, so 0 and negatives print as plain
     * numbers; 15,000 with unit w gives 1.5w.
     */
    fun formatCountFor(count: Int, unit: String): String =
        if (count < 10000) count.toString() else String.format(Locale.CHINA, "%.1f%s", count / 10000f, unit).replace(".0$unit", unit)

    /**
     * 1,500 gives 1.5k and 2,000 gives 2k.
     */
    fun formatCountWithK(count: Int): String =
        if (count < 1000) count.toString() else String.format(Locale.CHINA, "%.1fk", count / 1000f).replace(".0k", "k")

    /**
     * A new SimpleDateFormat is made per call, so callers on different threads share no formatter
     * state.
     */
    fun formatTime(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(ms))

    /** mm:ss of a number of seconds. */
    fun formatSeconds(time: Long): String = String.format(Locale.CHINA, "%02d:%02d", time / 60, time % 60)

    /** An amount in fen, shown in yuan with two decimals. */
    fun formatMoneyDisplay(amount: Long): String = String.format(Locale.CHINA, "%.2f", amount / 100.0)

    fun getCurDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    /** Image requests carry the app's referer, which the image servers ask for; no URL gives null. */
    fun imgUrlAddReferer(url: String?): GlideUrl? =
        if (url.isNullOrEmpty()) null else GlideUrl(url, LazyHeaders.Builder().addHeader("Referer", "http://app.example").build())

    /** A deep copy through a parcel. */
    fun copyParcelable(p: Parcelable): Parcelable? {
        // The parcel comes from the platform pool and goes back through recycle in finally, even
        // when writing or reading throws.
        val parcel = Parcel.obtain()
        return try {
            parcel.writeParcelable(p, 0)
            parcel.setDataPosition(0)
            // The class loader of p's own class lets the parcel find its CREATOR.
            parcel.readParcelable(p.javaClass.classLoader)
        } finally {
            parcel.recycle()
        }
    }

    fun setTextViewBold(tv: TextView, bold: Boolean) {
        tv.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /** The color with its alpha scaled by fraction (0..1). */
    fun changeAlpha(color: Int, fraction: Float): Int =
        Color.argb((Color.alpha(color) * fraction).toInt(), Color.red(color), Color.green(color), Color.blue(color))

    fun copyText(context: Context, text: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", text))
    }

    fun isServiceRunning(context: Context, className: String?): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE asks for every running service the system reports. A null list counts as
        // none, and a null className matches nothing.
        return am.getRunningServices(Int.MAX_VALUE).orEmpty().any { it.service.className == className }
    }

    /** A GIF's length in milliseconds (0 when unknown). */
    fun getGifDuration(path: String): Int = try {
        // A failure to open or read the path gives 0, as does a missing or non-numeric duration.
        MediaMetadataRetriever().run {
            setDataSource(path)
            (extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0).also { release() }
        }
    } catch (e: Exception) {
        0
    }

    /** The popups shown over the current screen (they sit on its decor view). */
    private fun popups(): List<BasePopupView> =
        (App.get().currentActivity?.window?.decorView as? ViewGroup)?.children?.filterIsInstance<BasePopupView>()?.toList().orEmpty()

    /**
     * True when any popup on the current decor view is showing; no popups or no current activity
     * gives false.
     */
    @JvmStatic
    fun hasXPopWindowShow(): Boolean = popups().any { it.isShow }

    /**
     * Dismisses every popup child of the current decor view, whether shown or not.
     */
    @JvmStatic
    fun closeAllXPopWindow() = popups().forEach { it.dismiss() }
}
