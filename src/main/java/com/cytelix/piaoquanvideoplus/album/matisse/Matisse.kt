package com.cytelix.piaoquanvideoplus.album.matisse

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import com.cytelix.piaoquanvideoplus.album.matisse.ui.MatisseActivity
import com.cytelix.piaoquanvideoplus.util.doAfterLogin
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.cytelix.piaoquanvideoplus.view.popwindow.BindPhoneWindow
import com.lxj.xpopup.XPopup

/** Reads the album's answer. */
object Matisse {
    /** The picked media, in the order they were picked; null when the album answered nothing. */
    @JvmStatic
    fun obtainResult(data: Intent?): List<Uri>? = data?.getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION)
}

/** The permissions reading the device's images and videos needs on this Android version. */
fun storagePermissions(): Array<String> = if (Build.VERSION.SDK_INT >= 33) {
    // From API 33 these two media permissions replace READ_EXTERNAL_STORAGE, so both images and
    // videos are requested.
    arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
} else {
    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
}

/**
 * True only when every permission for the running version is granted.
 */
fun hasStoragePermission(context: Context): Boolean =
    storagePermissions().all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

/** Opens the album on the device's images; the picked uris come back to onActivityResult (read them with Matisse.obtainResult). */
fun launchAlbumForImage(activity: Activity, requestCode: Int, maxSelectable: Int, minSelectable: Int) {
    // The result comes back under requestCode. The album checks minSelectable itself when the user
    // confirms.
    activity.startActivityForResult(MatisseActivity.intent(activity, MatisseActivity.MODE_IMAGE, maxSelectable, minSelectable), requestCode)
}

/** Opens the album on the device's videos; the picked video goes on to the upload options screen. */
fun launchAlbumForVideoUpload(activity: Activity?) {
    // Exactly one video, with max and min both 1. A null activity does nothing.
    activity?.startActivity(MatisseActivity.intent(activity, MatisseActivity.MODE_VIDEO_UPLOAD, 1, 1))
}

/** Uploading needs a signed-in user with a bound phone number: runs block once both hold, otherwise asks for what is missing. */
fun uploadAvailableCheck(activity: Activity, block: () -> Unit) {
    // Runs only after login, so the phone check reads the user signed in by then.
    doAfterLogin(activity, "", false, "") {
        if (getCurrentUser()?.phoneNumber.isNullOrEmpty()) {
            // Without a phone number, block does not run; only the bind window is shown, and block
            // is not called again from here.
            XPopup.Builder(activity).asCustom(BindPhoneWindow(activity)).show()
        } else {
            block()
        }
    }
}

/**
 * Both functions would compile to the same JVM signature (Activity, Function0), so the extension
 * needs its own name.
 */
@JvmName("uploadAvailableCheckFrom")
fun Activity.uploadAvailableCheck(block: () -> Unit) = uploadAvailableCheck(this, block)
