package com.cytelix.piaoquanvideoplus.push

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** Launcher badges count the app's notifications: clearing them clears the icon badge. */
fun clearAppIconBadge(context: Context) {
    NotificationManagerCompat.from(context).cancelAll()
}
