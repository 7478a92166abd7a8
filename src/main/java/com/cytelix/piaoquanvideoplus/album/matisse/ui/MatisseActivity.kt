/*
 * Reads mode, max and min from the launching intent, clears the shared selection and requests
 * storage permission. On grant it queries MediaStore on a background thread and hands the list to
 * the grid on the UI thread; on denial it finishes. Tapping a cell toggles it in the selection and
 * redraws the grid, each check number being the item's place in the selection. Confirm enforces
 * the minimum and passes the picks to onConfirm, which a subclass can override, launched through
 * intent with its own target class.
 */
package com.cytelix.piaoquanvideoplus.album.matisse.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.upload.UploadVideoOptionsActivity
import com.cytelix.piaoquanvideoplus.album.matisse.internal.entity.Item
import com.cytelix.piaoquanvideoplus.album.matisse.internal.ui.adapter.MediaGridAdapter
import com.cytelix.piaoquanvideoplus.album.matisse.internal.ui.widget.MediaGridInset
import com.cytelix.piaoquanvideoplus.album.matisse.storagePermissions
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.dp
import com.cytelix.piaoquanvideoplus.videocreate.media.MediaSelectionSpec
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlin.concurrent.thread

/**
 * The album: the device's images and/or videos from MediaStore, newest first, of which the user picks
 * minSelectable..maxSelectable. The picks live in MediaSelectionSpec until the next album opens.
 */
open class MatisseActivity : BaseActivity() {
    companion object {
        const val EXTRA_RESULT_SELECTION = "extra_result_selection"
        const val MODE_IMAGE = 1
        const val MODE_VIDEO_UPLOAD = 2
        const val MODE_MEDIA = 3

        /**
         * The extra keys written here must match the ones onCreate reads. The target lets a
         * subclass be started with the same extras.
         */
        fun intent(context: Context, mode: Int, maxSelectable: Int, minSelectable: Int, target: Class<*> = MatisseActivity::class.java) =
            Intent(context, target).putExtra("mode", mode).putExtra("max", maxSelectable).putExtra("min", minSelectable)
    }

    protected var mode = MODE_IMAGE
    private var max = 1
    private var min = 1
    /**
     * A getter, so every read goes to MediaSelectionSpec's shared list rather than a local copy.
     */
    private val selected get() = MediaSelectionSpec.selectedItems
    /**
     * checkOf is the 1-based pick order, e.g. 3 for the third pick. An unpicked item gives 0
     * because indexOf returns -1, so this grid never hides the check view.
     */
    private val adapter = MediaGridAdapter<Item>({ it.uri }, { it.duration }, { selected.indexOf(it) + 1 })

    override fun getLayoutId() = R.layout.activity_media_grid

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mode = intent.getIntExtra("mode", MODE_IMAGE)
        max = intent.getIntExtra("max", 1)
        min = intent.getIntExtra("min", 1)
        // Clearing drops picks left from an earlier album, so numbering starts again at 1.
        selected.clear()
        findViewById<TextView>(R.id.media_top_title).text = if (mode == MODE_IMAGE) "选择图片" else if (mode == MODE_VIDEO_UPLOAD) "选择视频" else "选择素材"
        findViewById<View>(R.id.media_top_back).setOnClickListener { finish() }
        findViewById<View>(R.id.media_top_confirm).setOnClickListener {
            // onConfirm gets a copy, so later toggles do not change the list it received.
            if (selected.size < min) ToastUtil.showToast("请至少选择${min}个") else onConfirm(selected.toList())
        }
        findViewById<RecyclerView>(R.id.media_grid).let {
            it.layoutManager = GridLayoutManager(this, 4)
            it.addItemDecoration(MediaGridInset(4, 4.dp, false))
            it.adapter = adapter
        }
        adapter.setOnItemClickListener { _, _, position -> toggle(adapter.getItem(position)) }
        // The grid stays empty until permission is granted. On denial the activity closes without
        // setting a result.
        RxPermissions(this).request(*storagePermissions()).subscribe { granted ->
            if (granted) load() else {
                ToastUtil.showToast("需要相册权限才能选择")
                finish()
            }
        }
    }

    /**
     * Tapping a picked item removes it. With max 1 a new tap replaces the single pick; otherwise
     * items are added until max. For example, with max 3 and three picked, a fourth tap only shows
     * a toast.
     */
    private fun toggle(item: Item) {
        when {
            selected.remove(item) -> Unit
            max == 1 -> { selected.clear(); selected.add(item) }
            selected.size < max -> selected.add(item)
            else -> ToastUtil.showToast("最多选择${max}个")
        }
        // A full redraw is needed because removing one pick renumbers every later pick.
        adapter.notifyDataSetChanged()
    }

    /**
     * The query runs off the main thread, and runOnUiThread brings the list back before the
     * adapter and empty view are touched.
     */
    private fun load() = thread {
        val items = queryMedia()
        runOnUiThread {
            adapter.setNewInstance(items)
            findViewById<TextView>(R.id.media_empty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun queryMedia(): MutableList<Item> {
        val image = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString()
        val video = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
        // The selection has two placeholders, so image and video-upload modes repeat one media
        // type to fill both. MODE_MEDIA and any other mode take images and videos.
        val types = when (mode) {
            MODE_IMAGE -> arrayOf(image, image)
            MODE_VIDEO_UPLOAD -> arrayOf(video, video)
            else -> arrayOf(image, video)
        }
        // The cursor is read by index below, so this column order must match the order of the Item
        // constructor arguments.
        val columns = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, "width", "height", "duration", MediaStore.MediaColumns.DISPLAY_NAME)
        val items = mutableListOf<Item>()
        // Rows of size 0 are skipped and the newest modification date comes first. A null cursor
        // skips the loop and yields an empty list.
        contentResolver.query(MediaStore.Files.getContentUri("external"), columns,
            "${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (?, ?) AND ${MediaStore.MediaColumns.SIZE} > 0", types,
            "${MediaStore.MediaColumns.DATE_MODIFIED} DESC")?.use { c ->
            while (c.moveToNext()) {
                // A null mime type or display name becomes an empty string.
                items += Item(c.getLong(0), c.getString(1) ?: "", c.getLong(2), c.getInt(3), c.getInt(4), c.getLong(5), c.getString(6) ?: "")
            }
        }
        return items
    }

    /** Image mode answers the caller with the picked uris; video-upload mode goes on to the upload options. */
    protected open fun onConfirm(items: List<Item>) {
        if (mode == MODE_VIDEO_UPLOAD) {
            // Video-upload uses only the first pick. This branch neither sets a result nor
            // finishes the activity.
            UploadVideoOptionsActivity.launchActivity(this, items[0])
        } else {
            // The uris go back in pick order under EXTRA_RESULT_SELECTION, the key
            // Matisse.obtainResult reads.
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, ArrayList(items.map { it.uri })))
            finish()
        }
    }
}
