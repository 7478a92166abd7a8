package com.cytelix.piaoquanvideoplus.musicvideoplus.home.mvp.ui

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.piaoquanvideoplus.R

/** Main screen of the music-video flavour. This build runs the piaoquan flavour, so it only shows the app's name. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is built in code, so this flavour needs no layout of its own.
        setContentView(TextView(this).apply {
            setText(R.string.app_name)
            gravity = Gravity.CENTER
            textSize = 18f
        })
    }
}
