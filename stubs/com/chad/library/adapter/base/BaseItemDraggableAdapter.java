// Stand-in for com.chad.library (2.x API): adapter whose rows can be dragged to reorder the data,
// started from a toggle view through an ItemTouchHelper (see callback.ItemDragAndSwipeCallback).
package com.chad.library.adapter.base;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends com.chad.library.adapter.base.viewholder.BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private ItemTouchHelper itemTouchHelper;
    private int toggleViewId;
    private boolean dragOnLongPress;

    public BaseItemDraggableAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /** toggleViewId 0 = the whole row; dragOnLongPress false = drag starts on touch down. */
    public void enableDragItem(@NonNull ItemTouchHelper itemTouchHelper, int toggleViewId, boolean dragOnLongPress) {
        this.itemTouchHelper = itemTouchHelper;
        this.toggleViewId = toggleViewId;
        this.dragOnLongPress = dragOnLongPress;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        K holder = super.onCreateViewHolder(parent, viewType);
        View toggle = toggleViewId == 0 ? holder.itemView : holder.getView(toggleViewId);
        if (itemTouchHelper == null || isFixedViewType(viewType) || toggle == null) return holder;
        if (dragOnLongPress) {
            toggle.setOnLongClickListener(v -> {
                itemTouchHelper.startDrag(holder);
                return true;
            });
        } else {
            toggle.setOnTouchListener((v, e) -> {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) itemTouchHelper.startDrag(holder);
                return false;
            });
        }
        return holder;
    }

    /** Moves the dragged item in the data to the target's place. */
    public void onItemDragMoving(@NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition(), to = target.getAdapterPosition();
        int h = getHeaderLayoutCount(), n = getData().size();
        if (from - h < 0 || from - h >= n || to - h < 0 || to - h >= n) return;
        getData().add(to - h, getData().remove(from - h));
        notifyItemMoved(from, to);
    }
}
