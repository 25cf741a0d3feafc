// Stand-in for the expandable-RecyclerView library's group model (recycler.expandable.model;
// library not served): one group's own data (its header item), its child items and whether it is
// expanded. com.oblator.adater.SectionedRecyclerAdapter lays groups out from these.
package recycler.expandable.model;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroupData {

    private final Object groupData;
    private final List children;
    private boolean expanded;

    /** children is kept (not copied), so later changes to that list show in the group. */
    public ExpandableGroupData(Object groupData, List children, boolean expanded) {
        this.groupData = groupData;
        this.children = children == null ? new ArrayList() : children;
        this.expanded = expanded;
    }

    /** The group's own item, bound to its header row. */
    public Object getGroupData() {
        return groupData;
    }

    public List getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpanded() {
        expanded = !expanded;
    }
}
