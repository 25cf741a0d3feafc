package com.oblator.utils.recycleview;

/**
 * What an adapter hears from ItemDragCallback while its rows are dragged: onItemDragStart with
 * the row taken, onItemMove for each place it passes, onItemDrop where it is let go;
 * onItemSelected when a drag starts and onItemDismiss for a swiped-away row.
 */
public interface ItemMoveListener {

    boolean onItemMove(int fromPosition, int toPosition);

    default void onItemDragStart(int fromPosition) {
    }

    default void onItemDrop(int toPosition) {
    }

    default void onItemSelected(int position) {
    }

    default void onItemDismiss(int position) {
    }
}
