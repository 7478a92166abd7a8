package com.cytelix.piaoquanvideoplus.util.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/** Multi-type row adapter whose partial rebinds (notifyItemChanged with a payload) also get the row's data position. */
public abstract class BaseMultiItemExpandAdapter<T extends MultiItemEntity, VH extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, VH> {

    /**
     * Data may be null.
     */
    public BaseMultiItemExpandAdapter(@Nullable List<T> data) {
        super(data);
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
