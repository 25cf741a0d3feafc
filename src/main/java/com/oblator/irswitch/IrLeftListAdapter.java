/*
 * Supplies rows for an AdapterView from a list of CodeName items, each row inflated from
 * ir_left_listcell and showing the item's code as an image resource and its name as text. A null
 * list counts as empty for getCount and getItem.
 */
package com.oblator.irswitch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.swit.oblator.R;

import java.util.List;

public final class IrLeftListAdapter extends BaseAdapter {
	private List<CodeName> items;
	private Context context;

	public IrLeftListAdapter(Context context, List<CodeName> items) {

		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {

		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int i) {

		return items != null ? items.get(i) : null;
	}

	@Override
	public final long getItemId(int i) {

		// Rows get no distinct ids; every position reports 0.
		return 0;
	}

	@Override
	public final View getView(int i, View v, ViewGroup group) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as tag; a fresh row is inflated without a
		// parent and tagged so later reuse finds the holder.
		if (v == null) {
			viewHolder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.ir_left_listcell,
					null);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		viewHolder.icon = (ImageView) v.findViewById(R.id.ir_leftcell_image);
		viewHolder.label = (TextView) v.findViewById(R.id.ir_leftcell_textview);

		// getCode() is passed as a drawable resource id, so each item's code must name an existing
		// resource.
		viewHolder.icon.setImageResource(items.get(i).getCode());
		viewHolder.label.setText(items.get(i).getName());

		return v;
	}

	static final class ViewHolder {
		public ImageView icon;
		public TextView label;
	}

}
