/*
 * Drives drag-to-reorder for an ItemTouchHelper and reports the gesture to an ItemMoveListener.
 * onSelectedChanged records the start position in dragFrom, and each onMove stores the latest
 * target in dragTo and forwards the move. clearView reports the final position once and resets
 * both fields. Swipe is off both through isItemViewSwipeEnabled and through zero swipe flags.
 */
package com.oblator.utils.recycleview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag-to-reorder for an ItemTouchHelper: rows move up and down (and sideways in a grid), and
 * the ItemMoveListener hears the start, each move and the drop. With longPressDrag a long press
 * starts the drag; otherwise the screen starts it itself (ItemTouchHelper.startDrag). Rows are
 * not swiped away.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener listener;
    private final boolean longPressDrag;
    /**
     * NO_POSITION here means no drag is in progress; clearView uses it to tell a finished drag
     * from a release without one.
     */
    private int dragFrom = RecyclerView.NO_POSITION;
    private int dragTo = RecyclerView.NO_POSITION;

    public ItemDragCallback(ItemMoveListener listener, boolean longPressDrag) {
        this.listener = listener;
        this.longPressDrag = longPressDrag;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags;
        // Grid layouts get all four directions because neighbours sit beside as well as above and
        // below; lists move only vertically.
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A holder whose adapter position is not known is refused, so the listener never gets
        // NO_POSITION.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        dragTo = to;
        listener.onItemMove(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            dragFrom = viewHolder.getAdapterPosition();
            // dragTo starts at dragFrom, so a drag dropped without any move reports its start
            // position.
            dragTo = dragFrom;
            listener.onItemSelected(dragFrom);
            listener.onItemDragStart(dragFrom);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView also runs when no drag was recorded; the guard fires onItemDrop once per
        // started drag.
        if (dragFrom != RecyclerView.NO_POSITION) {
            listener.onItemDrop(dragTo);
            dragFrom = RecyclerView.NO_POSITION;
            dragTo = RecyclerView.NO_POSITION;
        }
    }
}
