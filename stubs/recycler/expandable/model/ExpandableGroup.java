// Stand-in for the expandable-RecyclerView library's group (recycler.expandable.model; library not
// served): a titled group of child items that can be expanded or collapsed.
package recycler.expandable.model;

import java.util.List;

public class ExpandableGroup {

    private ExpandableGroupData data;

    /** The title is the group's own item; children is kept, not copied. */
    public ExpandableGroup(String title, List children, boolean expanded) {
        this.data = new ExpandableGroupData(title, children, expanded);
    }

    public ExpandableGroupData getData() {
        return data;
    }

    public void setData(ExpandableGroupData data) {
        this.data = data;
    }

    /** The group's own item (the title it was made with). */
    public Object getTitle() {
        return data.getGroupData();
    }

    /** Removes and returns the child at index. */
    public Object removeChild(int index) {
        return data.getChildren().remove(index);
    }
}
