/*
 * Event carrying the user id for a horizontal all-follow click.
 */
package com.cytelix.piaoquanvideoplus.common

data class HorizonAllFollowClickEvent(
        val uid: Long,
)
