package com.oblator.shimmer;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a drop-down list (Wi-Fi names, say), one text per item. A tap reports the row to the
 * OnItemSelectedListener: first onAdapterIndexChanged when it is another row than the last one
 * tapped, then onWifiItemSelected.
 */
public class PopupListAdapter<T> extends BaseAdapter {

    public interface OnItemSelectedListener {
        void onWifiItemSelected(int position);

        void onAdapterIndexChanged(int position);
    }

    private final Context context;
    public List<T> items;
    private final OnItemSelectedListener listener;
    private int selectedIndex = -1;

    public PopupListAdapter(Context context, List<T> items, OnItemSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setSingleLine(true);
        }
        textView.setText(String.valueOf(getItem(position)));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (position != selectedIndex) {
                    selectedIndex = position;
                    listener.onAdapterIndexChanged(position);
                }
                listener.onWifiItemSelected(position);
            }
        });
        return textView;
    }
}
