/*
 * Checks that DialogHelper's message dialog shows its body text. The test marks the protocol as
 * agreed and starts an activity so one is on top. It then shows a TYPE_0 dialog and reads the body
 * from the latest dialog Robolectric recorded.
 */
package com.cytelix.piaoquanvideoplus.view.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytelix.module.common.PrefUtils
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** DialogHelper's message dialog, shown on the top activity. */
@RunWith(RobolectricTestRunner::class)
class DialogHelperTest {

    @Test
    fun theDialogShowsTheMessageBody() {
        PrefUtils.putBoolean(App.get(), "APP_AGREE_USER_PROTOCOL", true) // the app tracks its top activity once agreed
        // The activity is started after the preference is set, so the app tracks it as the top
        // activity the dialog attaches to.
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        DialogHelper.showDialog(DialogHelper.SHOW_TYPE.TYPE_0, "提示", "视频已下架", affirm = "知道了", cancelListener = {}, affirmListener = {})

        // getLatestDialog returns the most recently shown dialog.
        assertEquals("视频已下架", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tips_content).text.toString())
    }
}
