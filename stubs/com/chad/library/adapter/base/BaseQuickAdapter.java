// Stand-in for com.chad.library (adapter library, 3.x API plus the 2.x names this app still calls):
// a RecyclerView adapter over a list, bound through convert(), with header, footer, empty and load-more rows.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    public static final int HEADER_VIEW = 0x10000111, LOAD_MORE_VIEW = 0x10000222,
            FOOTER_VIEW = 0x10000333, EMPTY_VIEW = 0x10000555;

    /** 2.x paging callback. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    private List<T> data;
    /** 2.x name of the context; set once the adapter is attached. */
    protected Context mContext;
    private RecyclerView recyclerView;
    private LinearLayout headerLayout, footerLayout;
    private FrameLayout emptyLayout;
    private BaseLoadMoreModule loadMoreModule;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemChildLongClickListener onItemChildLongClickListener;
    private final LinkedHashSet<Integer> childClickIds = new LinkedHashSet<>(), childLongClickIds = new LinkedHashSet<>();
    private Constructor<?> holderConstructor;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = own(data);
    }

    protected abstract void convert(@NonNull VH holder, T item);

    /** Partial rebind for notifyItemChanged(position, payload). */
    protected void convert(@NonNull VH holder, T item, @NonNull List<Object> payloads) {
    }


    @NonNull public List<T> getData() { return data; }

    /** Null outside the data. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setNewInstance(@Nullable List<T> list) { replace(own(list)); }

    /** 2.x name of setNewInstance. */
    public void setNewData(@Nullable List<T> list) { replace(own(list)); }

    public void setList(@Nullable Collection<? extends T> list) {
        // This stub swaps in a new list, so a list taken earlier from getData() stops tracking the
        // adapter; the 3.x library's setList clears and refills the existing list instead.
        replace(list == null ? new ArrayList<>() : new ArrayList<>(list));
    }

    public void addData(@NonNull T item) { insert(data.size(), Collections.singletonList(item)); }

    public void addData(int position, @NonNull T item) { insert(position, Collections.singletonList(item)); }

    public void addData(@NonNull Collection<? extends T> newData) { insert(data.size(), newData); }

    public void addData(int position, @NonNull Collection<? extends T> newData) { insert(position, newData); }

    public void remove(int position) {
        if (position < 0 || position >= data.size()) return;
        data.remove(position);
        if (data.isEmpty()) notifyDataSetChanged();
        else notifyItemRemoved(position + getHeaderLayoutCount());
    }

    public void remove(@Nullable T item) {
        int i = data.indexOf(item);
        if (i >= 0) remove(i);
    }

    public void setData(int index, @NonNull T item) {
        data.set(index, item);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    /**
     * A list that is not an ArrayList is copied here, so later changes to the caller's list are
     * not seen by the adapter; the 3.x library keeps the instance it is given.
     */
    private List<T> own(List<T> list) {
        return list == null ? new ArrayList<>() : list instanceof ArrayList ? list : new ArrayList<>(list);
    }

    private void replace(List<T> list) {
        data = list;
        if (loadMoreModule != null) loadMoreModule.reset();
        notifyDataSetChanged();
    }

    private void insert(int position, Collection<? extends T> items) {
        data.addAll(position, items);
        if (data.size() == items.size()) notifyDataSetChanged();
        else notifyItemRangeInserted(position + getHeaderLayoutCount(), items.size());
    }


    public void setHeaderView(@NonNull View view) { headerLayout = putFixedView(headerLayout, view); }

    public void setFooterView(@NonNull View view) { footerLayout = putFixedView(footerLayout, view); }

    public int getHeaderLayoutCount() { return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0; }

    public int getFooterLayoutCount() { return footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0; }

    private LinearLayout putFixedView(LinearLayout layout, View view) {
        if (layout == null) {
            layout = new LinearLayout(view.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (layout.getChildCount() > 0) layout.removeViewAt(0);
        layout.addView(detach(view), 0);
        notifyDataSetChanged();
        return layout;
    }

    /** Shown alone, in place of every other row, while the data is empty. */
    public void setEmptyView(@NonNull View view) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(view.getContext());
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(detach(view));
        if (data.isEmpty()) notifyDataSetChanged();
    }

    /** Needs the adapter attached to its RecyclerView (or bindToRecyclerView). */
    public void setEmptyView(int layoutResId) {
        if (recyclerView == null) throw new IllegalStateException("Attach the adapter to a RecyclerView first");
        setEmptyView(LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false));
    }

    @Nullable public FrameLayout getEmptyLayout() { return emptyLayout; }

    /** 2.x name of getEmptyLayout. */
    public FrameLayout getEmptyView() { return emptyLayout; }

    private boolean showsEmpty() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && data.isEmpty();
    }

    public boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOAD_MORE_VIEW;
    }


    @NonNull public BaseLoadMoreModule getLoadMoreModule() {
        if (loadMoreModule == null) loadMoreModule = new BaseLoadMoreModule(this);
        return loadMoreModule;
    }

    /** 2.x paging calls. */
    public void setOnLoadMoreListener(@NonNull RequestLoadMoreListener listener, RecyclerView recyclerView) {
        // The recyclerView argument is ignored in this stub; the 2.x library took it as the
        // adapter's RecyclerView when none was bound yet.
        getLoadMoreModule().setOnLoadMoreListener(listener::onLoadMoreRequested);
    }

    public void setLoadMoreView(@NonNull BaseLoadMoreView view) { getLoadMoreModule().setLoadMoreView(view); }

    public void loadMoreComplete() { getLoadMoreModule().loadMoreComplete(); }


    public void setOnItemClickListener(@Nullable OnItemClickListener l) { onItemClickListener = l; }

    public void setOnItemLongClickListener(@Nullable OnItemLongClickListener l) { onItemLongClickListener = l; }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener l) { onItemChildClickListener = l; }

    public void setOnItemChildLongClickListener(@Nullable OnItemChildLongClickListener l) { onItemChildLongClickListener = l; }

    /** Child views (by id) whose taps go to the item-child click listener; register before rows are created. */
    public void addChildClickViewIds(int... ids) { for (int id : ids) childClickIds.add(id); }

    public void addChildLongClickViewIds(int... ids) { for (int id : ids) childLongClickIds.add(id); }

    private int dataPosition(RecyclerView.ViewHolder holder) {
        int p = holder.getAdapterPosition();
        return p == RecyclerView.NO_POSITION ? -1 : p - getHeaderLayoutCount();
    }

    protected void setOnItemClick(View v, int position) {
        if (onItemClickListener != null) onItemClickListener.onItemClick(this, v, position);
    }

    private void bindViewClickListener(VH holder) {
        // Row taps call the listener directly, so a subclass that overrides setOnItemClick changes
        // nothing here; the library sends row taps through setOnItemClick.
        if (onItemClickListener != null) holder.itemView.setOnClickListener(v -> {
            int p = dataPosition(holder);
            if (p >= 0 && onItemClickListener != null) onItemClickListener.onItemClick(this, v, p);
        });
        if (onItemLongClickListener != null) holder.itemView.setOnLongClickListener(v -> {
            int p = dataPosition(holder);
            return p >= 0 && onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(this, v, p);
        });
        for (int id : childClickIds) {
            View child = holder.itemView.findViewById(id);
            if (child != null) child.setOnClickListener(v -> {
                int p = dataPosition(holder);
                if (p >= 0 && onItemChildClickListener != null) onItemChildClickListener.onItemChildClick(this, v, p);
            });
        }
        for (int id : childLongClickIds) {
            View child = holder.itemView.findViewById(id);
            if (child != null) child.setOnLongClickListener(v -> {
                int p = dataPosition(holder);
                return p >= 0 && onItemChildLongClickListener != null && onItemChildLongClickListener.onItemChildLongClick(this, v, p);
            });
        }
    }


    public Context getContext() { return mContext; }

    @Nullable public RecyclerView getRecyclerView() { return recyclerView; }

    /** 2.x: sets this adapter on the RecyclerView. */
    public void bindToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Binding twice is not checked in this stub, whereas the 2.x library throws when the
        // adapter is already bound to a RecyclerView.
        recyclerView.setAdapter(this);
    }

    @Override
    public int getItemCount() {
        if (showsEmpty()) return 1;
        boolean loadMore = loadMoreModule != null && loadMoreModule.hasLoadMoreView();
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount() + (loadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmpty()) return EMPTY_VIEW;
        int p = position - getHeaderLayoutCount();
        if (p < 0) return HEADER_VIEW;
        if (p < data.size()) return getDefItemViewType(p);
        return p - data.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOAD_MORE_VIEW;
    }

    /** View type of the data item at this data index. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mContext == null) mContext = parent.getContext();
        switch (viewType) {
            case HEADER_VIEW: return createBaseViewHolder(detach(headerLayout));
            case FOOTER_VIEW: return createBaseViewHolder(detach(footerLayout));
            case EMPTY_VIEW: return createBaseViewHolder(detach(emptyLayout));
            case LOAD_MORE_VIEW: {
                VH holder = createBaseViewHolder(getLoadMoreModule().getLoadMoreView().getRootView(parent));
                getLoadMoreModule().setupViewHolder(holder);
                return holder;
            }
            default: {
                VH holder = onCreateDefViewHolder(parent, viewType);
                bindViewClickListener(holder);
                return holder;
            }
        }
    }

    protected VH onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layoutResId);
    }

    protected VH createBaseViewHolder(@NonNull ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** Builds the holder class named as this adapter's type argument (e.g. the 2.x holder), else the base holder. */
    @SuppressWarnings("unchecked")
    protected VH createBaseViewHolder(@NonNull View view) {
        try {
            if (holderConstructor == null) {
                Class<?> type = BaseViewHolder.class;
                for (Class<?> c = getClass(); c != null && type == BaseViewHolder.class; c = c.getSuperclass()) {
                    Type sup = c.getGenericSuperclass();
                    if (!(sup instanceof ParameterizedType)) continue;
                    for (Type a : ((ParameterizedType) sup).getActualTypeArguments()) {
                        if (a instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) a)) type = (Class<?>) a;
                    }
                }
                holderConstructor = type.getDeclaredConstructor(View.class);
                holderConstructor.setAccessible(true);
            }
            return (VH) holderConstructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View detach(View v) {
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        return v;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (loadMoreModule != null) loadMoreModule.autoLoadMore(position);
        int type = holder.getItemViewType();
        if (type == LOAD_MORE_VIEW) {
            loadMoreModule.getLoadMoreView().convert(holder, position, loadMoreModule.getLoadMoreStatus());
        } else if (!isFixedViewType(type)) {
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty() || isFixedViewType(holder.getItemViewType())) {
            onBindViewHolder(holder, position);
            return;
        }
        if (loadMoreModule != null) loadMoreModule.autoLoadMore(position);
        convert(holder, getItem(position - getHeaderLayoutCount()), payloads);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        mContext = recyclerView.getContext();
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFixedViewType(getItemViewType(position)) ? grid.getSpanCount() : old.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView == recyclerView) this.recyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        super.onViewAttachedToWindow(holder);
        if (isFixedViewType(holder.getItemViewType())) setFullSpan(holder);
    }

    /** Makes the row span every column of a staggered grid. */
    protected void setFullSpan(@NonNull RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
    }
}
