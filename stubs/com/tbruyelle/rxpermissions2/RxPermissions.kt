// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2): only request(); asks through a headless fragment's
// runtime-permission request and emits whether all were granted.
package com.tbruyelle.rxpermissions2

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable

class RxPermissions private constructor(private val manager: () -> FragmentManager, private val context: () -> Context) {
    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager }, { activity })
    constructor(fragment: Fragment) : this({ fragment.childFragmentManager }, { fragment.requireContext() })

    /** Subscribe on the main thread. Emits once (true when every permission is granted), then completes. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        val done = { granted: Boolean -> emitter.onNext(granted); emitter.onComplete() }
        if (permissions.all { ContextCompat.checkSelfPermission(context(), it) == PackageManager.PERMISSION_GRANTED }) {
            done(true)
        } else {
            val fm = manager()
            val fragment = fm.findFragmentByTag(TAG) as? RxPermissionsFragment
                ?: RxPermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNowAllowingStateLoss() }
            fragment.ask(arrayOf(*permissions), done)
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

class RxPermissionsFragment : Fragment() {
    private val pending = HashMap<Int, (Boolean) -> Unit>()
    private var nextCode = 1

    internal fun ask(permissions: Array<String>, result: (Boolean) -> Unit) {
        val code = nextCode++
        pending[code] = result
        requestPermissions(permissions, code)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        pending.remove(requestCode)?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }
}
