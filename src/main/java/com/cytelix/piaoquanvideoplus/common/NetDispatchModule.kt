/*
 * Turns ConnectivityManager's default-network callbacks into a three-value status and passes each
 * change to the listeners on the main thread. registerNetModule installs a single callback, and a
 * second call does nothing until unRegisterNetModule clears it. The callback maps the network's
 * capabilities to a status and hands it to dispatch. dispatch posts to the main looper and drops a
 * status equal to the last one delivered. The listener list is copy-on-write, so listeners may add
 * or remove themselves while a dispatch is running.
 */
package com.cytelix.piaoquanvideoplus.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import com.cytelix.piaoquanvideoplus.App
import java.util.concurrent.CopyOnWriteArrayList

/** Watches the default network and tells the registered listeners, on the main thread, when its type changes. */
object NetDispatchModule {
    enum class NetStatus { NETWORK_NONE, NETWORK_WIFI, NETWORK_4G }

    interface OnNetListener {
        fun onChange(status: NetStatus)
    }

    private val listeners = CopyOnWriteArrayList<OnNetListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var callback: ConnectivityManager.NetworkCallback? = null
    /**
     * The last status delivered. It is reset to null on unregister, so after registering again the
     * next status dispatched differs from it and is delivered.
     */
    private var lastStatus: NetStatus? = null

    private val connectivity get() = App.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun registerNetModule() {
        if (callback != null) return
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) = dispatch(
                when {
                    // Wi-Fi is checked first, so a network that reports both transports counts as
                    // NETWORK_WIFI.
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetStatus.NETWORK_WIFI
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetStatus.NETWORK_4G
                    else -> NetStatus.NETWORK_NONE
                }
            )

            override fun onLost(network: Network) = dispatch(NetStatus.NETWORK_NONE)
        }
        callback = cb
        connectivity.registerDefaultNetworkCallback(cb)
    }

    fun unRegisterNetModule() {
        callback?.let { connectivity.unregisterNetworkCallback(it) }
        callback = null
        lastStatus = null
    }

    fun setNetListener(listener: OnNetListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeNetListener(listener: OnNetListener) {
        listeners.remove(listener)
    }

    private fun dispatch(status: NetStatus) {
        mainHandler.post {
            if (status != lastStatus) {
                lastStatus = status
                listeners.forEach { it.onChange(status) }
            }
        }
    }
}
