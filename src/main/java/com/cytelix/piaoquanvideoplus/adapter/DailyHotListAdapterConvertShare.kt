/*
 * Receives the action id chosen in the hot list share window. It reports which share target was
 * clicked, reusing the same video-id parameters, then shares the item held by the click handler
 * using that handler's adapter context.
 */
package com.cytelix.piaoquanvideoplus.adapter

import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.common.shareVideo2Moment
import com.cytelix.piaoquanvideoplus.common.shareVideo2Wechat

class DailyHotListAdapterConvertShare(private val onClick: DailyHotListAdapterConvertOnClick,
                                      private val extParams: Map<String, Long>) : (Int) -> Unit {
  override fun invoke(actionId: Int) {
    // Only ids 1 and 2 are handled; any other id neither reports nor shares.
    when (actionId) {
      1 -> {
        bizTypeAndObjectTypeReport(BizTypeAndObjectType("videoShareFriend", "buttonClick"), extParams, "speedApp_hotList")
        shareVideo2Wechat(onClick.item, onClick.adapter.context, "", onClick.item.belongPageSource)
      }

      2 -> {
        bizTypeAndObjectTypeReport(BizTypeAndObjectType("videoShareH5", "buttonClick"), extParams, "speedApp_hotList")
        shareVideo2Moment(onClick.item, onClick.adapter.context, "", onClick.item.belongPageSource)
      }
    }
  }
}
