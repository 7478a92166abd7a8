package com.cytelix.piaoquanvideoplus.activity.upload

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.album.matisse.internal.entity.Item
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.bean.VideoFramesBean
import com.cytelix.piaoquanvideoplus.util.FileUtils
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import java.io.File
import kotlin.concurrent.thread

/**
 * Picks the cover of a video: frames taken from a local video (saved as images), or the frames the
 * server offers for an uploaded one. The chosen image path goes back as "selectedCoverPath" (request 1000).
 */
class ChooseCoverActivity : BaseActivity() {
    private val mAdapter = FrameAdapter()
    /**
     * An empty value means nothing is chosen, and Done then does nothing.
     */
    private var mSelected = ""

    override fun getLayoutId() = R.layout.activity_choose_cover

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSelected = intent.getStringExtra("selectedCoverPath").orEmpty()
        findViewById<View>(R.id.choose_cover_back).setOnClickListener { finish() }
        findViewById<View>(R.id.choose_cover_done).setOnClickListener {
            if (mSelected.isEmpty()) return@setOnClickListener
            setResult(Activity.RESULT_OK, Intent().putExtra("selectedCoverPath", mSelected))
            finish()
        }
        val frames = findViewById<RecyclerView>(R.id.choose_cover_frames)
        frames.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        frames.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position -> select(position) }
        val uri = intent.getParcelableExtra<Uri>("videoUri")
        // With a videoUri, frames are cut locally. Otherwise the server's frames for videoId are
        // asked for.
        if (uri != null) extractFrames(uri) else requestFrames()
    }

    /**
     * The retriever and the JPEG saves block, so they run off the main thread.
     */
    private fun extractFrames(uri: Uri) = thread {
        val paths = ArrayList<String>()
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(this, uri)
            // The duration metadata is in milliseconds and getFrameAtTime takes microseconds,
            // hence ×1000. A missing duration gives 0, so every frame comes from time 0.
            val durationUs = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) * 1000
            for (i in 0 until FRAME_COUNT) {
                // Takes the midpoints of FRAME_COUNT equal slices. For example, a 10 s video
                // (10,000,000 µs) gives 500,000 µs for i=0 and 9,500,000 µs for i=9. The nearest
                // sync frame is used, so frames can repeat. A null frame is skipped.
                val bitmap = retriever.getFrameAtTime(durationUs * (2 * i + 1) / (2 * FRAME_COUNT), MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: continue
                // A save that returns null is skipped, so fewer than FRAME_COUNT paths can come
                // back.
                FileUtils.saveBitmap(bitmap, File(FileUtils.getEditCoverDir(), Utils.getGUID() + ".jpg"))?.let { paths.add(it) }
            }
        } catch (e: RuntimeException) {
            // an unreadable video leaves the list empty
        } finally {
            // Released on success and on failure.
            retriever.release()
        }
        // Back on the UI thread. Nothing is shown once the activity is finishing.
        runOnUiThread { if (!isFinishing) showFrames(paths) }
    }

    private fun requestFrames() {
        mRxManager.add(RequestService.getInstance().getCoverImagePaths(intent.getLongExtra("videoId", 0L),
            intent.getStringExtra("videoPath"), intent.getIntExtra("totalTime", 0))
            .subscribe(object : BaseResponseSubscriber<VideoFramesBean>() {
                override fun responseOnNext(t: VideoFramesBean?) {
                    val paths = t?.coverImagePaths.orEmpty().toMutableList()
                    // The current cover is put first when the server's list lacks it, so it stays
                    // selectable and is preselected.
                    if (mSelected.isNotEmpty() && mSelected !in paths) paths.add(0, mSelected)
                    showFrames(paths)
                }

                override fun responseOnError(message: String?) {
                    super.responseOnError(message)
                    // After an error, only the current cover is offered, if there is one.
                    showFrames(if (mSelected.isEmpty()) arrayListOf() else arrayListOf(mSelected))
                }
            }))
    }

    private fun showFrames(paths: List<String>) {
        findViewById<View>(R.id.choose_cover_loading).visibility = View.GONE
        if (paths.isEmpty()) {
            ToastUtil.showToast("无法获取视频画面")
            return
        }
        mAdapter.setNewInstance(paths.toMutableList())
        // A missing selection gives indexOf -1, which selects the first frame. Local frames get
        // new GUID names, so they always start at frame 0.
        select(paths.indexOf(mSelected).coerceAtLeast(0))
    }

    private fun select(position: Int) {
        // The activity's choice and the adapter's highlight are kept equal.
        mSelected = mAdapter.getItem(position)
        mAdapter.selected = mSelected
        // Every row is redrawn so the border moves from the old frame to the new one.
        mAdapter.notifyDataSetChanged()
        Glide.with(this).load(mSelected).into(findViewById<ImageView>(R.id.choose_cover_preview))
    }

    /** The frames in a row; the chosen one is framed in the theme colour. */
    private class FrameAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_item_cover_frame, ArrayList()) {
        var selected = ""

        override fun convert(holder: BaseViewHolder, item: String) {
            Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.cover_frame_image))
            holder.setBackgroundColor(R.id.cover_frame_border,
                if (item == selected) ContextCompat.getColor(context, R.color.theme_color) else 0)
        }
    }

    companion object {
        private const val FRAME_COUNT = 10

        /** A local video picked from the album (fromCreate, the scene it came from, does not change the choice). */
        fun launchActivity(activity: Activity, item: Item, selectedCoverPath: String, fromCreate: Int?) {
            // Request code 1000 is what callers match the result against.
            activity.startActivityForResult(Intent(activity, ChooseCoverActivity::class.java)
                .putExtra("videoUri", item.uri)
                .putExtra("selectedCoverPath", selectedCoverPath), 1000)
        }

        /** An uploaded video being edited; defaultCover is its current (or last chosen) cover. */
        fun launchActivityFromVideoEdit(activity: Activity, video: VideoBean, defaultCover: String) {
            activity.startActivityForResult(Intent(activity, ChooseCoverActivity::class.java)
                .putExtra("videoId", video.id)
                .putExtra("videoPath", video.videoPath)
                .putExtra("totalTime", video.totalTime)
                .putExtra("selectedCoverPath", defaultCover), 1000)
        }
    }
}
