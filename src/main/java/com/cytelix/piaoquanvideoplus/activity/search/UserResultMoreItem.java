package com.cytelix.piaoquanvideoplus.activity.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cytelix.piaoquanvideoplus.bean.SearchUserBean;

import java.util.List;

/**
 * The "more users" row of the search results: the users of the first page not shown yet, the
 * number of users still to come, the next page to ask for (1 = insert the held ones) and whether a
 * page is loading.
 */
public class UserResultMoreItem implements MultiItemEntity {
    private final List<SearchUserBean> remainUserResults;
    private int count;
    /**
     * Page 1 means the held remainUserResults are inserted before any page is requested.
     */
    private int pageNum = 1;
    private boolean loading;

    public UserResultMoreItem(List<SearchUserBean> remainUserResults, int count) {
        // The list is stored as passed.
        this.remainUserResults = remainUserResults;
        this.count = count;
    }

    public List<SearchUserBean> getRemainUserResults() { return remainUserResults; }

    public int getCount() { return count; }

    public void setCount(int count) { this.count = count; }

    public int getPageNum() { return pageNum; }

    public void setPageNum(int pageNum) { this.pageNum = pageNum; }

    public boolean getLoading() { return loading; }

    public void setLoading(boolean loading) { this.loading = loading; }

    @Override
    public int getItemType() { return 3; }
}
