/*
 * Both checks read the capabilities of the system's active network. With no context, no
 * connectivity service or no active network they get null, so isConnected answers false and
 * getNetwork answers "none".
 */
package com.cytelix.module.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtil {

    private fun capabilities(context: Context?): NetworkCapabilities? {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return cm.getNetworkCapabilities(cm.activeNetwork ?: return null)
    }

    @JvmStatic
    fun isConnected(context: Context?): Boolean = capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /** "wifi", "mobile", "ethernet" or "none". */
    @JvmStatic
    fun getNetwork(context: Context): String {
        val caps = capabilities(context) ?: return "none"
        // The branches are tried in order, so a network with both wifi and cellular transports
        // reports "wifi". A network with none of the three reports "unknown".
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "unknown"
        }
    }

    @JvmStatic
    fun getNetworkTypeName(context: Context): String = getNetwork(context)
}
