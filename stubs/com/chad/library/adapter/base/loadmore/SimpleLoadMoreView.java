// Stand-in for com.chad.library (3.x API): default load-more row, built in code (one centred text per state).
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SimpleLoadMoreView extends BaseLoadMoreView {
    @NonNull @Override
    public View getRootView(@NonNull ViewGroup parent) {
        Context c = parent.getContext();
        FrameLayout root = new FrameLayout(c);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * c.getResources().getDisplayMetrics().density)));
        // Each state here is only a centred TextView, and the loading state has no progress
        // indicator, unlike the library's inflated layout, which shows a ProgressBar while
        // loading.
        for (String s : new String[]{"", "正在加载中...", "加载失败，请点我重试", "没有更多数据"}) {
            TextView t = new TextView(c);
            t.setText(s);
            t.setGravity(Gravity.CENTER);
            root.addView(t, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return root;
    }

    private static View child(BaseViewHolder holder, int i) {
        return ((ViewGroup) holder.itemView).getChildAt(i);
    }

    @NonNull @Override public View getLoadComplete(@NonNull BaseViewHolder holder) { return child(holder, 0); }
    @NonNull @Override public View getLoadingView(@NonNull BaseViewHolder holder) { return child(holder, 1); }
    @NonNull @Override public View getLoadFailView(@NonNull BaseViewHolder holder) { return child(holder, 2); }
    @NonNull @Override public View getLoadEndView(@NonNull BaseViewHolder holder) { return child(holder, 3); }
}
