/*
 * Opens the media search input window, seeded with the current keyword and anchored to the search
 * layout and label view of the host's page. A non-blank search notifies the host's search
 * listener. Only when the keyword has changed does it also update the search text, show the clear
 * button, switch to all-search and run the search. The other window callbacks are forwarded to the
 * listener when one is set.
 */
package com.cytelix.piaoquanvideoplus.videocreate.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.shuyu.gsyvideoplayer.utils.CommonUtil

internal class SearchInputRunnable(val owner: SearchEntryClickListener) :
        Runnable {
    override fun run() {
        val host = owner.host
        // Walks the host's context up to the Activity that is passed to the window.
        val activity = CommonUtil.scanForActivity(host.context)
        MediaSearchInputWindow.show(host.mInputKeyword, activity, host.mPageInstance.findViewById(R.id.music_list_search_layout), host.mPageInstance.findViewById(R.id.labelView), object : MediaSearchInputWindow.InputActionListener{
            override fun doSearch(keyword: String) {
                // Blank input stops here with a toast, so neither the listener nor the search
                // runs.
                if (keyword.isNullOrBlank()) {
                    ToastUtil.showToast("请输入搜索内容")
                    return
                }
                host.mSearchListener?.doSearch()
                // Submitting the same keyword again only notifies the listener, leaving the search
                // text, clear button, search type and search call as they are.
                if (host.mInputKeyword != keyword) {
                    host.mInputKeyword = keyword
                    val textView = host.findViewById<TextView>(R.id.search_text)
                    textView.setText(keyword)
                    val view = host.findViewById<ImageView>(R.id.search_text_clear_keyword)
                    view.visibility = View.VISIBLE
                    host.setSearchTypeStatus(VideoCreateNetMaterialView.MediaSearchType.AllSearch)
                    host.search(keyword)
                }
            }

            override fun onEmpty() {
                host.mSearchListener?.onEmpty()
            }

            override fun onPrepare() {
                host.mSearchListener?.onPrepare()
            }

            override fun onPreviewButtonClick() {
                host.mSearchListener?.onPreviewButtonClick()
            }

            override fun onEditorClick() {
                host.mSearchListener?.onEditorClick()
            }
        })
    }

}
