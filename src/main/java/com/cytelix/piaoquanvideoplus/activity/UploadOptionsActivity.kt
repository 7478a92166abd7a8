package com.cytelix.piaoquanvideoplus.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.piaoquanvideoplus.videocreate.callback.OnPopupCloseListener
import com.cytelix.piaoquanvideoplus.videocreate.view.UploadOptionsWindow

/**
 * The upload / create entry: a see-through screen that shows the creation options sheet (upload from
 * the album, beat-sync video, compose tool, drafts) and closes with it.
 */
class UploadOptionsActivity : AppCompatActivity(), OnPopupCloseListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        setContentView(root)
        // Posting defers the sheet until the root view is attached and laid out. A screen already
        // finishing shows nothing.
        root.post { if (!isFinishing) UploadOptionsWindow.show(this, this) }
    }

    override fun onClose() {
        if (!isFinishing) {
            finish()
            // No exit animation runs, so the see-through screen disappears together with the
            // sheet.
            overridePendingTransition(0, 0)
        }
    }
}
