/*
 * Feeds a list of ContactItem objects to an Android list view. Each row shows its info split into
 * a name and a number. A section header appears when getView finds that the row's position equals
 * getPositionForSection for that row's section character.
 */
package com.oblator.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oblator.swit.oblator.R;

import java.util.List;

public final class ContactListAdapter extends BaseAdapter implements SectionIndexer {
	private List<ContactItem> items = null;

	private Context context;

	public ContactListAdapter(Context context, List<ContactItem> list) {
		this.context = context;
		items = list;
	}
	/**
	 * Replaces the backing list by reference and tells observing views to redraw.
	 */
	public final void setItems(List<ContactItem> setItems) {
		items = setItems;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public final long getItemId(int position) {
		return position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		final ContactItem mContent = items.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
			viewHolder.titleView = convertView.findViewById(com.tuya.smart.lock.R.id.title);
			viewHolder.catalogView = convertView.findViewById(R.id.catalog);
			viewHolder.titleNumView = convertView.findViewById(R.id.title_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final int section = getSectionForPosition(position);
		// A header shows only on the first index whose section starts with this character; for
		// example, sections A, A, B give headers on rows 0 and 2.
		if (position == getPositionForSection(section)) {
			viewHolder.catalogView.setVisibility(View.VISIBLE);
			viewHolder.catalogView.setText(mContent.getSection());
		} else {
			viewHolder.catalogView.setVisibility(View.GONE);
		}
		final String info = items.get(position).getInfo();
		// The info text must contain '+'; 'Anna+4512' gives title 'Anna' and number '+4512', with
		// the '+' kept on the number.
		String titleInfo = info.substring(0, info.indexOf("+"));
		String titleNum = info.substring(info.indexOf("+"), info.length());
		viewHolder.titleView.setText(titleInfo);
		viewHolder.titleNumView.setText(titleNum);
		return convertView;
	}
	@Override
	public final int getSectionForPosition(int position) {
		// The section number is the code of the section's first character, not upper-cased here,
		// while getPositionForSection upper-cases before comparing.
		return items.get(position).getSection().charAt(0);
	}
	@Override
	public final int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			final String sortStr = items.get(i).getSection();
			final char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public final Object[] getSections() {
		return null;
	}
	final static class ViewHolder {
		TextView titleView;
		TextView catalogView;
		TextView titleNumView;
	}
}
