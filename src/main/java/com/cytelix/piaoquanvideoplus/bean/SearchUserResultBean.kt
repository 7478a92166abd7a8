/*
 * Holds a count and a list of user search rows.
 */
package com.cytelix.piaoquanvideoplus.bean

data class SearchUserResultBean(
    var count: Int,
    var users: List<SearchUserBean>
)
