package com.cytelix.piaoquanvideoplus.app

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.activity.fragment.main.HomeFragment
import com.cytelix.piaoquanvideoplus.activity.fragment.main.RecommendFragment
import com.cytelix.piaoquanvideoplus.support.idleFor
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import server.BackendServer
import java.io.File

/**
 * The program's start, not a test (`mvn test` does not run it; the README says how to): the backend stand-in on a
 * free port, then the app from its launcher intent as a device starts it. Prints the visible texts of the screen it
 * reaches and draws it to target/start/NAME.png. With -Dagree it taps 同意 and follows the app to its main screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        // The stand-in runs until the JVM ends: requests still on their way then find it, not the hosts the code names.
        System.setProperty("api.base", BackendServer.start(0).baseUrl())
        // The launcher intent of the manifest; the !! fails if no activity is declared as
        // launcher.
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // The consent dialog the splash shows on a first start.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        show("consent", dialog.window!!.decorView)
        // Without -Dagree the run ends at the consent screen, and only consent.png is written.
        if (System.getProperty("agree") == null) return
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // As in AppStartTest, 2600 ms covers the splash's wait before it starts the main screen.
        idleFor(2600)
        // Frames only as the clock moves, as in AppStartTest: otherwise the feed plays on past its first video.
        ShadowChoreographer.setPaused(true)
        val main = launch(shadowOf(app).nextStartedActivity) as MainActivity
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        idleUntil { (home.currentFragment as? RecommendFragment)?.currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        show("main", main.window.decorView)
    }

    /**
     * The class named by the intent is taken as an Activity without a check.
     */
    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun show(name: String, view: View) {
        println("== $name ==")
        texts(view).forEach { println(it) }
        // createBitmap rejects a zero width or height, so the view must already be laid out;
        // setup() does that.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start/$name.png").absoluteFile
        // Creates target/start on the first run; when it already exists, nothing happens.
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality value 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $file")
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view, or one outside the visible area, adds nothing, and neither do its
        // children.
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        // Blank texts are dropped, so empty labels print no lines.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
