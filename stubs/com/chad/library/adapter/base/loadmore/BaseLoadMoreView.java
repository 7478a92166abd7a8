// Stand-in for com.chad.library (3.x API): the row shown after the data while paging; shows one view per state.
package com.chad.library.adapter.base.loadmore;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class BaseLoadMoreView {
    @NonNull public abstract View getRootView(@NonNull ViewGroup parent);
    @NonNull public abstract View getLoadingView(@NonNull BaseViewHolder holder);
    @NonNull public abstract View getLoadComplete(@NonNull BaseViewHolder holder);
    @NonNull public abstract View getLoadEndView(@NonNull BaseViewHolder holder);
    @NonNull public abstract View getLoadFailView(@NonNull BaseViewHolder holder);

    public void convert(@NonNull BaseViewHolder holder, int position, @NonNull LoadMoreStatus status) {
        View[] views = {getLoadComplete(holder), getLoadingView(holder), getLoadFailView(holder), getLoadEndView(holder)};
        for (View v : views) v.setVisibility(View.GONE);
        views[status.ordinal()].setVisibility(View.VISIBLE);
    }
}
