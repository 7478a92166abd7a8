/*
 * Handles a tap on a daily hot list item's share button. It reports a share-button click, with the
 * video id as a parameter, under the hot list page. It then opens a share options window whose
 * chosen action is handled by DailyHotListAdapterConvertShare.
 */
package com.cytelix.piaoquanvideoplus.adapter

import android.view.View
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.musicvideoplus.user.view.VideoShareOptionsWindow

class DailyHotListAdapterConvertOnClick(val adapter: DailyHotListAdapter,
                                        val item: VideoBean) : View.OnClickListener {
  override fun onClick(v: View) {
    // 打开分享弹窗.
    val extParams = mapOf("videoId" to item.id)
    bizTypeAndObjectTypeReport(BizTypeAndObjectType("videoShareButton", "buttonClick"), extParams, "speedApp_hotList")
    val options = VideoShareOptionsWindow(adapter.context, true, DailyHotListAdapterConvertShare(this, extParams))
    options.show()
  }
}
