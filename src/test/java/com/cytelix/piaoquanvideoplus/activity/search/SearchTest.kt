/*
 * Creates 14 users matching the search text, searches, and follows the 'more users' row. That row
 * first sits after 2 users, after one tap after 10, and after the second tap it is gone. The end
 * state must list all 14 users in creation order, ahead of every other result.
 */
package com.cytelix.piaoquanvideoplus.activity.search

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.SearchUserBean
import com.cytelix.piaoquanvideoplus.support.idleFor
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.startBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The search page's results. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Test
    fun moreUsersShowEveryMatchingUserAfterTheUsersShown() {
        val server = startBackend()
        try {
            (1..14).forEach { server.createUser("搜索用户$it") }
            val screen = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
            screen.findViewById<EditText>(R.id.search_input).setText("搜索用户")
            screen.findViewById<View>(R.id.search_button).performClick()
            val list = screen.findViewById<RecyclerView>(R.id.search_result_list)
            val results = list.adapter as BaseQuickAdapter<*, *>
            val moreRow = { results.data.indexOfFirst { it is UserResultMoreItem } }
            // Scrolls first because findViewHolderForAdapterPosition returns null for a position
            // not laid out; the 100 ms idle lets layout run.
            val tapMore = {
                list.scrollToPosition(moreRow())
                idleFor(100)
                list.findViewHolderForAdapterPosition(moreRow())!!.itemView.performClick()
            }
            idleUntil { moreRow() == 2 }

            tapMore() // the rest of the first page, held by the row
            // Checked without waiting, so this expansion needs no request.
            assertEquals(10, moreRow())
            tapMore() // page 2
            idleUntil { moreRow() == -1 }
            val names = results.data.filterIsInstance<SearchUserBean>().map { it.wxUserInfoSimpleVO.nickName }
            assertEquals((1..14).map { "搜索用户$it" }, names)
            // The cast fails if anything other than a user sits in the first 14 positions.
            assertEquals(names, results.data.take(14).map { (it as SearchUserBean).wxUserInfoSimpleVO.nickName })
        } finally {
            server.shutdown()
        }
    }
}
