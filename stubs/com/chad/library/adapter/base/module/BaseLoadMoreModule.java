// Stand-in for com.chad.library (3.x API): paging state of an adapter. The load-more row follows the data
// while a listener is set, paging is enabled and there is data; binding near the end loads the next page.
package com.chad.library.adapter.base.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BaseLoadMoreModule {
    private final BaseQuickAdapter<?, ?> adapter;
    private OnLoadMoreListener listener;
    private boolean enable, endGone;
    private int preLoadNumber = 1;
    private LoadMoreStatus status = LoadMoreStatus.Complete;
    private BaseLoadMoreView loadMoreView = new SimpleLoadMoreView();

    public BaseLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    public void setOnLoadMoreListener(@Nullable OnLoadMoreListener listener) {
        boolean old = hasLoadMoreView();
        this.listener = listener;
        enable = true;
        changed(old);
    }

    public boolean isEnableLoadMore() { return enable; }

    public void setEnableLoadMore(boolean enable) {
        boolean old = hasLoadMoreView();
        this.enable = enable;
        changed(old);
    }

    public int getPreLoadNumber() { return preLoadNumber; }

    public void setPreLoadNumber(int preLoadNumber) { if (preLoadNumber > 1) this.preLoadNumber = preLoadNumber; }

    @NonNull public BaseLoadMoreView getLoadMoreView() { return loadMoreView; }

    public void setLoadMoreView(@NonNull BaseLoadMoreView loadMoreView) { this.loadMoreView = loadMoreView; }

    @NonNull public LoadMoreStatus getLoadMoreStatus() { return status; }

    public boolean hasLoadMoreView() {
        return listener != null && enable && !(status == LoadMoreStatus.End && endGone) && !adapter.getData().isEmpty();
    }

    /** Adapter position of the load-more row. */
    public int getLoadMoreViewPosition() {
        return adapter.getHeaderLayoutCount() + adapter.getData().size() + adapter.getFooterLayoutCount();
    }

    public void loadMoreComplete() { setStatus(LoadMoreStatus.Complete); }

    public void loadMoreFail() { setStatus(LoadMoreStatus.Fail); }

    public void loadMoreEnd() { loadMoreEnd(false); }

    /** gone: drop the load-more row instead of showing its end state. */
    public void loadMoreEnd(boolean gone) {
        if (!hasLoadMoreView()) return;
        endGone = gone;
        status = LoadMoreStatus.End;
        if (gone) adapter.notifyItemRemoved(getLoadMoreViewPosition());
        else adapter.notifyItemChanged(getLoadMoreViewPosition());
    }

    /** Back to the first state, when the adapter gets a new list. */
    public void reset() {
        status = LoadMoreStatus.Complete;
        endGone = false;
    }

    /** Called for every bound row: starts loading once a row within preLoadNumber of the end is bound. */
    public void autoLoadMore(int position) {
        if (!hasLoadMoreView() || status != LoadMoreStatus.Complete
                || position < adapter.getItemCount() - preLoadNumber) return;
        status = LoadMoreStatus.Loading;
        RecyclerView rv = adapter.getRecyclerView();
        Runnable load = () -> {
            if (hasLoadMoreView()) adapter.notifyItemChanged(getLoadMoreViewPosition());
            if (listener != null) listener.onLoadMore();
        };
        if (rv != null) rv.post(load); else load.run();
    }

    /** A tap on the row retries after a failure (or loads when idle). */
    public void setupViewHolder(@NonNull BaseViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            if (status != LoadMoreStatus.Fail && status != LoadMoreStatus.Complete) return;
            status = LoadMoreStatus.Loading;
            adapter.notifyItemChanged(getLoadMoreViewPosition());
            if (listener != null) listener.onLoadMore();
        });
    }

    private void setStatus(LoadMoreStatus s) {
        if (!hasLoadMoreView()) return;
        status = s;
        adapter.notifyItemChanged(getLoadMoreViewPosition());
    }

    private void changed(boolean old) {
        boolean now = hasLoadMoreView();
        if (old && !now) adapter.notifyItemRemoved(getLoadMoreViewPosition());
        else if (!old && now) {
            status = LoadMoreStatus.Complete;
            adapter.notifyItemInserted(getLoadMoreViewPosition());
        }
    }
}
