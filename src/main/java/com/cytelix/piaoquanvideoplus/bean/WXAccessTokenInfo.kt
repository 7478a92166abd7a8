/*
 * Property names keep the snake_case keys of WeChat's OAuth token response.
 */
package com.cytelix.piaoquanvideoplus.bean

data class WXAccessTokenInfo(val access_token: String = "", val expires_in: Int = 0, val refresh_token: String = "", val openid: String = "", val scope: String = "", val unionid: String = "")
