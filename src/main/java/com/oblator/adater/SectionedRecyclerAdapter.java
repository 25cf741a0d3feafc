/*
 * Shows a list of expandable groups as one flat RecyclerView list. buildItems() walks the source
 * groups and puts each group's ExpandableGroupData row into items; when a group is expanded, its
 * children follow right after it. getItemViewType tells group rows (1) from child rows (2), and
 * subclasses create and bind the views for each type. onBindViewHolder attaches click handlers
 * that expand or collapse a group by splicing its children into or out of items. sections keeps
 * each group's children so a child row can be mapped back to its group and child index.
 */
package com.oblator.adater;

import recycler.expandable.holder.BaseViewHolder;
import recycler.expandable.listener.ItemEvents;
import recycler.expandable.model.ExpandableGroup;
import recycler.expandable.model.ExpandableGroupData;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionedRecyclerAdapter<T, S, VH extends BaseViewHolder> extends RecyclerView.Adapter {
    public static final String TAG = "a";
    /**
     * Rows in display order. Each is either an ExpandableGroupData (a group row) or a child object
     * of the group row before it.
     */
    List items = new ArrayList<>();
    /**
     * When false, group clicks are still reported but no longer expand or collapse.
     */
    boolean expandEnabled = true;
    ItemEvents.OnItemClickListener onItemClickListener;
    ItemEvents.OnItemLongClickListener onItemLongClickListener;
    private Context context;
    /**
     * One list of children per built group, in the same order as sourceItems. It is used to turn a
     * child row back into group and child indices.
     */
    private List<List<S>> sections;
    /**
     * Stored by reference, so edits to the caller's list take effect the next time buildItems()
     * runs via refresh().
     */
    private List<ExpandableGroup> sourceItems;

    /**
     * Builds items straight away so getItemCount() is correct before the first layout.
     */
    public SectionedRecyclerAdapter(Context context, List<ExpandableGroup> sourceItems) {
        this.context = context;
        this.sourceItems = sourceItems;
        buildItems();
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(ItemEvents.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Turns off expand and collapse on group clicks. Group clicks still reach onItemClickListener.
     */
    public final void disableExpand(boolean disableExpand) {
        this.expandEnabled = false;
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Group rows get type 1 and all other rows type 2. onCreateViewHolder switches on the same
        // two values.
        return items.get(position) instanceof ExpandableGroupData ? 1 : 2;
    }

    /**
     * Example: group A is expanded with children a1 and a2, and group B is collapsed with b1 to
     * b3. This gives items [A, a1, a2, B] and sections [[a1, a2], [b1, b2, b3]].
     */
    private void buildItems() {
        if (items != null) {
            items.clear();
        }

        if (sections == null) {
            sections = new ArrayList<>();
        }

        // Cleared on every rebuild so the indices in sections line up with sourceItems again.
        sections.clear();

        // Stops at the first group without data
        for (int sectionIndex = 0;
             sectionIndex < sourceItems.size()
                     && sourceItems.get(sectionIndex).getData() instanceof ExpandableGroupData;
             sectionIndex++) {

            ExpandableGroupData data = (ExpandableGroupData) sourceItems.get(sectionIndex).getData();

            // sections was just cleared, so sectionIndex always equals its size here and this call
            // appends.
            sections.add(sectionIndex, data.getChildren());
            items.add(data);

            // A collapsed group, or a group with no children, contributes only its own row.
            if (data != null && data.hasChildren() && data.isExpanded()) {
                items.addAll(data.getChildren());
            }
        }
    }


    /**
     * For a group row, returns the index in sourceItems whose getData() equals it. For a child
     * row, returns the first section that contains an equal object, so equal children in two
     * groups both map to the earlier group. Returns -1 when nothing matches. With items [A, a1,
     * a2, B], position 2 gives 0.
     */
    private int findGroupIndex(int position) {
        Object item = items.get(position);

        // A group row that matches no sourceItems entry falls through to the section search below.
        if (item instanceof ExpandableGroupData) {
            for (int i = 0; i < sourceItems.size(); i++) {
                if (sourceItems.get(i).getData().equals(item))
                    return i;
            }
        }

        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).contains(item))
                return i;
        }

        return -1;
    }

    /**
     * Returns the position of the row's object within its group's children. With items [A, a1, a2,
     * B] and groupIndex 0, index 2 gives 1. Returns -1 if the object is not in that section.
     */
    private int findChildIndex(int groupIndex, int index) {
        Object item = items.get(index);

        int childIndex = 0;

        try {
            // With groupIndex -1 this get throws, and the catch leaves childIndex at 0.
            childIndex = sections.get(groupIndex).indexOf(item);
        } catch (IndexOutOfBoundsException e) {
            e.getMessage();
        }

        return childIndex;
    }

    /**
     * Re-reads sourceItems, and each group's expanded flag, into items.
     */
    public final void refresh() {
        notifyDataSetChanged();
        buildItems();
    }

    /**
     * getItemViewType produces only types 1 and 2. Any other type would reach createViewHolder
     * with a null view.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        switch (viewType) {
            case 1:
                view = createGroupView(parent);
                break;
            case 2:
                view = createItemView(parent);
                break;
            default:
                break;
        }

        return createViewHolder(context, view, viewType);
    }

    /**
     * Takes a row position in items, not an index into sourceItems. Returns that position after
     * collapsing, or -1 if the row is not an expanded group with children.
     */
    private int collapseGroup(int groupIndex) {
        Object item = items.get(groupIndex);
        if (item == null) {
            return -1;
        }

        if (item instanceof ExpandableGroupData) {
            ExpandableGroupData group = (ExpandableGroupData) item;

            if (!group.isExpanded()) {
                return -1;
            }

            int startPosition = groupIndex;

            // The size is read before any rows are cleared, and it sets the length of the changed
            // range below.
            int currentSize = items.size();
            if (group.hasChildren()) {
                List collapsed = group.getChildren();
                // The flag flips before the rows are removed, so isExpanded() already reads false
                // when the removal is reported.
                group.toggleExpanded();

                // Only the rows right after this group's row are removed.
                items.subList(startPosition + 1, startPosition + 1 + collapsed.size()).clear();
                // Relies on getChildren() having the same size as when the group was expanded,
                // since that size alone decides which rows go. Example: collapsing row 0 of [A,
                // a1, a2, B] clears indices 1 and 2, leaving [A, B], and reports 2 rows removed
                // from position 1.
                notifyItemRangeRemoved(startPosition + 1, collapsed.size());
                // Rebinding the rows after the group refreshes the positions that their click
                // handlers captured.
                notifyItemRangeChanged(startPosition + 1, currentSize - startPosition - 1);
                return startPosition;
            } else {
                return -1;
            }
        }

        return -1;
    }

    /**
     * Inserts a collapsed group's children right after its row. Example: expanding B at row 1 of
     * [A, B], with children b1 to b3, gives [A, B, b1, b2, b3]; this is reported as 3 rows
     * inserted at 2 and 3 rows changed from 2. Rows that are not groups, groups already expanded
     * and groups without children are left as they are.
     */
    private void expandGroup(int position) {
        Object item = items.get(position);
        if (item == null) {
            return;
        }

        if (item instanceof ExpandableGroupData) {
            ExpandableGroupData group = (ExpandableGroupData) item;

            if (group.isExpanded()) {
                return;
            }

            if (group.hasChildren()) {
                List expanded = group.getChildren();
                group.toggleExpanded();

                items.addAll(position + 1, expanded);
                notifyItemRangeInserted(position + 1, expanded.size());
                // As in collapseGroup, the later rows are rebound so they pick up their shifted
                // positions.
                notifyItemRangeChanged(position + 1, items.size() - position - 1);

            }
        }
    }

    /**
     * Resolves the row's group and child indices and lets the subclass bind the row. It then sets
     * listeners on the holder's groupView or childView, depending on the row type, so the holder
     * from createViewHolder must have the matching view set.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;

        Object item = items.get(position);

        int groupIndex = findGroupIndex(position);
        // childIndex is computed for every row but only passed on for child rows.
        int childIndex = findChildIndex(groupIndex, position);
        if (item != null && item instanceof ExpandableGroupData) {
            // This is an unchecked cast; nothing here verifies that the group data is a T.
            T group = (T) ((ExpandableGroupData) item).getGroupData();
            bindGroupItem((VH) baseViewHolder, groupIndex, position, group);
            baseViewHolder.groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // position is the value captured at bind time. Rows after a toggled group are
                    // rebound, so their captured positions stay current.
                    int adapterPosition = position;

                    if (onItemClickListener != null) {
                        // The listener is told before the toggle, so it sees the expanded state as
                        // it was at the moment of the click.
                        onItemClickListener.onItemClick(adapterPosition, groupIndex);
                    }

                    if (!expandEnabled) return;

                    // Toggle item expanded state
                    if (item instanceof ExpandableGroupData && ((ExpandableGroupData) item).isExpanded()) {
                        // The branch uses isExpanded() as read at click time, so repeated clicks
                        // alternate between collapsing and expanding.
                        collapseGroup(position);
                    } else {
                        expandGroup(position);
                    }
                }
            });
            baseViewHolder.groupView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    // The listener is looked up but not notified
                    if (onItemLongClickListener != null) {
                        ItemEvents.OnItemLongClickListener longClickListener = onItemLongClickListener;
                        ViewGroup itemView = baseViewHolder.groupView;
                    }
                    // Returning true consumes the long press, so the click handler above does not
                    // also run.
                    return true;
                }
            });
        } else {
            // Any row that is not a group row is treated as a child, and the cast to S is
            // unchecked.
            S child = (S) item;
            bindChildItem((VH) baseViewHolder, groupIndex, childIndex, position, child);
            baseViewHolder.childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The listener is looked up but not notified
                    if (onItemClickListener != null) {
                        ItemEvents.OnItemClickListener clickListener = onItemClickListener;
                        ViewGroup itemView = baseViewHolder.childView;
                    }
                }
            });
            baseViewHolder.childView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    // The listener is looked up but not notified
                    if (onItemLongClickListener != null) {
                        findGroupIndex(position);
                        ItemEvents.OnItemLongClickListener longClickListener = onItemLongClickListener;
                        ViewGroup itemView = baseViewHolder.childView;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Creates the view for group rows (type 1).
     */
    public abstract View createGroupView(ViewGroup viewGroup);

    /**
     * Creates the view for child rows (type 2).
     */
    public abstract View createItemView(ViewGroup viewGroup);

    /**
     * Receives the view from one of the two methods above, together with the row type. The
     * returned holder is cast to BaseViewHolder in onBindViewHolder.
     */
    public abstract VH createViewHolder(Context context, View view, int viewType);

    /**
     * groupIndex is the group's position in sourceItems, or -1. adapterPosition is the group's row
     * in items.
     */
    public abstract void bindGroupItem(VH holder, int groupIndex, int adapterPosition, T item);

    /**
     * childIndex is the child's place in its group's list. It is -1 if the child is not found
     * there, and 0 if groupIndex is -1.
     */
    public abstract void bindChildItem(VH holder, int groupIndex, int childIndex, int adapterPosition, S item);
}
