package com.cytelix.piaoquanvideoplus.util.adapter

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Logs which pages (fragments) come to the front and leave it, app-wide. */
class FragmentLifecycle : FragmentManager.FragmentLifecycleCallbacks() {
    /**
     * Only resume and pause are logged, by simple class name, so same-named classes in different
     * packages log alike.
     */
    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        Log.d("FragmentLifecycle", "resumed ${f.javaClass.simpleName}")
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        Log.d("FragmentLifecycle", "paused ${f.javaClass.simpleName}")
    }
}
