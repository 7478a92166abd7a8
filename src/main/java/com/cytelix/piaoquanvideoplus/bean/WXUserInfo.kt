/*
 * A WeChat user profile whose property names match its snake_case JSON keys.
 */
package com.cytelix.piaoquanvideoplus.bean

data class WXUserInfo(val openid: String = "", val nickname: String = "", val sex: Int = 0, val headimgurl: String = "", val unionid: String = "")
