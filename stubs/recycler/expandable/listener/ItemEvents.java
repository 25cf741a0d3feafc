// Stand-in for the expandable-RecyclerView library's listener holder (recycler.expandable.listener;
// library not served).
package recycler.expandable.listener;

public class ItemEvents {

    private ItemEvents() {
    }

    /** Told the adapter position of a tapped group header and that group's index. */
    public interface OnItemClickListener {
        void onItemClick(int position, int groupIndex);
    }

    /** Told the adapter position of a long-pressed row and its group's index. */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position, int groupIndex);
    }

    /** Told that a group moved from one group position to another. */
    public interface OnGroupMovedListener {
        void onGroupMoved(int fromGroupPosition, int toGroupPosition);
    }
}
