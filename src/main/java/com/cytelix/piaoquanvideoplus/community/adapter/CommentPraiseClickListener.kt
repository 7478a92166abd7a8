/*
 * Handles taps on a comment's praise control by running, inside doAfterLogin, an optional praise
 * animation followed by doCommentPraiseLogic for the comment.
 */
package com.cytelix.piaoquanvideoplus.community.adapter

import android.view.View
import com.cytelix.piaoquanvideoplus.bean.CommentBean
import com.cytelix.piaoquanvideoplus.common.doCommentPraiseLogic
import com.cytelix.piaoquanvideoplus.community.Constants
import com.cytelix.piaoquanvideoplus.util.doAfterLogin

class CommentPraiseClickListener(
  private val adapter: CommunityCommentAdapter,
  private val item: CommentBean,
  private val commentPraiseContainer: View
) : View.OnClickListener {

  override fun onClick(v: View) {
    doAfterLogin(adapter.context) {
      // Only a praise value of 0 triggers the animation; doCommentPraiseLogic runs either way,
      // with the current value and 1.
      if (item.praise == 0) {
        Constants.showPraiseAnimation(adapter.context, commentPraiseContainer)
      }
      doCommentPraiseLogic(item.id, item.praise, 1)
    }
  }
}
