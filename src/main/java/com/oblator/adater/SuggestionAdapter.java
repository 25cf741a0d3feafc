/*
 * Supplies suggestion strings to a list, with a filter that keeps only entries starting with the
 * typed text, ignoring case. The filter always searches the full list given at construction and
 * publishes its result into items, which getCount, getItem and getView read. An empty query
 * restores the full list. Row views are inflated once with a fixed height and reused through a
 * holder kept in the view tag.
 */
package com.oblator.adater;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.swit.oblator.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SuggestionAdapter extends BaseAdapter implements Filterable {
    /**
     * Currently shown entries, replaced whenever a filter publishes results.
     */
    private ArrayList<String> items;
    /**
     * The very list passed to the constructor, never reassigned, and the base for every filter.
     */
    private final ArrayList<String> allItems;
    private LayoutInflater inflater;
    private Drawable icon;
    private boolean singleLine;

    /**
     * Used only when a row view is first created, so it must be set before rows appear; left at 0,
     * rows get zero height.
     */
    private int itemHeight;

    public final void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public SuggestionAdapter(Context context, ArrayList<String> list, Drawable icon, boolean singleLine) {
        this.inflater = LayoutInflater.from(context);
        if (list == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = list;
        }
        this.allItems = this.items;
        this.icon = icon;
        this.singleLine = singleLine;
    }

    @Override
    public final Filter getFilter() {
        // Each call builds a new Filter. Filtering runs off the main thread and publishing runs on
        // it.
        return new Filter() {
            @Override
            protected final FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // For empty input, the full original list is published again.
                if (TextUtils.isEmpty(charSequence)) {
                    filterResults.values = allItems;
                    filterResults.count = allItems.size();
                } else {
                    List<String> arrayList = new ArrayList<>();
                    Iterator it = allItems.iterator();
                    while (it.hasNext()) {
                        String str = (String) it.next();
                        // Example: the query "Li" keeps "living room" and "Lights" but drops
                        // "Kitchen light", since only prefixes match.
                        if (str.toLowerCase().startsWith(charSequence.toString().toLowerCase())) {
                            arrayList.add(str);
                        }
                    }
                    filterResults.values = arrayList;
                    filterResults.count = arrayList.size();
                }
                return filterResults;
            }

            @Override
            protected final void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults.values != null) {
                    // The filtered list replaces items. Later filters search the original list,
                    // so items dropped here return when the query is shortened.
                    items = (ArrayList) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    public final ArrayList<String> getItems() {
        return items;
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is just the position within the current filtered list.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        SuggestionViewHolder suggestionViewHolder;
        // A new row gets the fixed height and a holder in its tag; a reused row takes the holder
        // back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.suggest_item, viewGroup, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            suggestionViewHolder = new SuggestionViewHolder(view);
            view.setTag(suggestionViewHolder);
        } else {
            suggestionViewHolder = (SuggestionViewHolder) view.getTag();
        }
        String str = (String) getItem(i);
        suggestionViewHolder.textView.setText(str);
        // singleLine is fixed at construction, so every row gets the same setting and a reused row
        // needs nothing undone.
        if (singleLine) {
            suggestionViewHolder.textView.setSingleLine();
            suggestionViewHolder.textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        return view;
    }

    /**
     * The icon is set once when a row is created and only when one was given; otherwise iconView
     * stays null.
     */
    private final class SuggestionViewHolder {
        TextView textView;
        ImageView iconView;

        public SuggestionViewHolder(View view) {
            this.textView = (TextView) view.findViewById(R.id.suggestion_text);
            if (icon != null) {
                this.iconView = (ImageView) view.findViewById(R.id.suggestion_icon);
                this.iconView.setImageDrawable(icon);
            }
        }
    }
}
