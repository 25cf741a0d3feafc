// Stand-in for the expandable-RecyclerView library's view holder (recycler.expandable.holder;
// library not served): a row of the adapter, either a group header (view type 1, in groupView)
// or a child row (any other type, in childView); a subclass may name the root view of each by id.
package recycler.expandable.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup groupView;
    public ViewGroup childView;

    /** The row view must be a ViewGroup. */
    public BaseViewHolder(View itemView, int viewType) {
        super(itemView);
        if (viewType == 1) {
            groupView = root(itemView, getGroupRootId());
        } else {
            childView = root(itemView, getChildRootId());
        }
    }

    private static ViewGroup root(View itemView, int id) {
        View v = id == 0 ? null : itemView.findViewById(id);
        return (ViewGroup) (v != null ? v : itemView);
    }

    /** Id of the group row's root view inside the item view; 0 = the item view itself. */
    public int getGroupRootId() {
        return 0;
    }

    /** Id of the child row's root view inside the item view; 0 = the item view itself. */
    public int getChildRootId() {
        return 0;
    }
}
