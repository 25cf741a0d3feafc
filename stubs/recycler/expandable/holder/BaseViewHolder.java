// Stand-in for the expandable-RecyclerView library's view holder (recycler.expandable.holder;
// library not served): a row of the adapter, either a group header (view type 1, in groupView)
// or a child row (any other type, in childView).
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
            groupView = (ViewGroup) itemView;
        } else {
            childView = (ViewGroup) itemView;
        }
    }
}
