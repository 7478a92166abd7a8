/*
 * Holds an invited flag, a joined flag and display texts, all defaulting to false or empty.
 */
package com.cytelix.piaoquanvideoplus.bean

data class UgcShareInvitedResult(
    val invited: Boolean = false,
    val joined : Boolean = false,
    val title : String = "",
    val subTitle : String = "",
    val description : String = "",
    val buttonText : String = ""
)
