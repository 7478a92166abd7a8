package com.cytelix.piaoquanvideoplus.util.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/** Row adapter whose partial rebinds (notifyItemChanged with a payload) also get the row's data position. */
public abstract class BaseQuickExpandAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * Data may be null.
     */
    public BaseQuickExpandAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull VH holder, T item, @NonNull List<Object> payloads) {
        // The adapter position less the header rows gives the data index; a holder without a
        // position gives -1 minus the header count.
        convert(holder, item, holder.getAdapterPosition() - getHeaderLayoutCount(), payloads);
    }

    /** A payload rebind of the row at this data position. */
    protected void convert(VH holder, T item, int position, List<Object> payloads) {
    }
}
