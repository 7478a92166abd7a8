/*
 * Makes the http module's ExtData reachable under this bean package.
 */
package com.cytelix.piaoquanvideoplus.bean

typealias ExtData = com.cytelix.module.http.bean.ExtData
