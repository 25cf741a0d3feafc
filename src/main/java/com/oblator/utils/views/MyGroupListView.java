/*
 * Lays out grouped list rows vertically. Callers build rows with createItemView, collect them into
 * a Section with addItem, then call Section.addTo, which appends the header, the rows and any
 * footer as direct children of the list. The separator style read from the theme decides which
 * border drawable each row gets. Added sections are kept in a SparseArray keyed by the order they
 * were added, and that count also numbers automatic headers.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.oblator.swit.oblator.R;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListSectionHeaderFooterView;

public class MyGroupListView extends LinearLayout{

	private int separatorStyle;
	private SparseArray<Section> sections;

	public MyGroupListView(Context context) {
		this(context, null, R.attr.QMUIGroupListViewStyle);
	}

	public MyGroupListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.QMUIGroupListViewStyle);
	}

	public MyGroupListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
		// Reads the separator style from the first entry of QMUI's QMUIGroupListView styleable,
		// defaulting to 0, the style whose rows get border drawables; the array is recycled right
		// after reading.
		TypedArray ta = context.obtainStyledAttributes(attrs, com.qmuiteam.qmui.R.styleable.QMUIGroupListView, defStyleAttr, 0);
		separatorStyle = ta.getInt(0, 0);
		ta.recycle();

		sections = new SparseArray<Section>();
		setOrientation(LinearLayout.VERTICAL);
	}

	public static Section newSection(Context context) {
		return new Section(context);
	}

	public int getSeparatorStyle() {
		return separatorStyle;
	}

	/**
	 * Only sections added afterwards are affected, because addTo assigns row backgrounds once.
	 */
	public void setSeparatorStyle(int separatorStyle) {
		this.separatorStyle = separatorStyle;
	}

	public int getSectionCount() {
		return sections.size();
	}

	/**
	 * Row height comes from the theme attribute qmui_list_item_height. The row spans the full
	 * width and starts with no icon, no detail text and no accessory. It is not attached here;
	 * pass it to Section.addItem.
	 */
	public final MyCommonListItemView createItemView(CharSequence text) {
		int size = QMUIResHelper.getAttrDimen(getContext(), R.attr.qmui_list_item_height);
		MyCommonListItemView itemView = new MyCommonListItemView(getContext());
		itemView.setOrientation(LinearLayout.VERTICAL);
		itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, size));
		itemView.setImageDrawable(null);
		itemView.setText(text);
		itemView.setDetailText(null);
		itemView.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_NONE);
		return itemView;
	}

	/**
	 * Holds rows and an optional header and footer until addTo moves them into a list; rows keep
	 * the order they were added in.
	 */
	public static final class Section {

		private Context context;
		private SparseArray<MyCommonListItemView> items;
		private QMUIGroupListSectionHeaderFooterView header;
		private QMUIGroupListSectionHeaderFooterView footer;
		private boolean showCountHeader;
		/**
		 * With no explicit header, an empty-text header is still added, leaving a gap above the
		 * section.
		 */
		private boolean showEmptyHeader = true;
		/**
		 * Zero means unset; addTo fills these four with QMUI defaults when the list uses separator
		 * style 0.
		 */
		private int singleItemBg = 0;
		private int firstItemBg = 0;
		private int lastItemBg = 0;
		private int middleItemBg = 0;

		public Section(Context context) {
			this.context = context;
			items = new SparseArray<MyCommonListItemView>();
		}

		public final Section setHeader(CharSequence text) {
			header = new QMUIGroupListSectionHeaderFooterView(context, text);
			return this;
		}

		/**
		 * Call after every addItem, since rows added later are not placed. The header is chosen in
		 * order: explicit text, then a numbered one from the current section count (the first
		 * section would read "Section 0"), then an empty one. With three rows, the first gets
		 * firstItemBg, the second middleItemBg and the third lastItemBg; a lone row gets
		 * singleItemBg.
		 */
		public final void addTo(MyGroupListView groupListView) {
			if (header == null) {
				if (showCountHeader) {
					header = new QMUIGroupListSectionHeaderFooterView(context, "Section " + groupListView.getSectionCount());
				} else if (showEmptyHeader) {
					header = new QMUIGroupListSectionHeaderFooterView(context, "");
				}
			}

			if (header != null) {
				groupListView.addView(header);
			}

			if (groupListView.getSeparatorStyle() == 0) {
				if (singleItemBg == 0) {
					singleItemBg = R.drawable.qmui_s_list_item_bg_with_border_double;
				}
				if (firstItemBg == 0) {
					firstItemBg = R.drawable.qmui_s_list_item_bg_with_border_double;
				}
				if (lastItemBg == 0) {
					lastItemBg = R.drawable.qmui_s_list_item_bg_with_border_bottom;
				}
				if (middleItemBg == 0) {
					middleItemBg = R.drawable.qmui_s_list_item_bg_with_border_bottom;
				}
			}

			int itemCount = items.size();
			for (int i = 0; i < itemCount; i++) {
				// items.get(i) works because addItem keys rows 0, 1, 2 in order.
				MyCommonListItemView itemView = items.get(i);
				int bgID;
				if (groupListView.getSeparatorStyle() == 0) {
					if (itemCount == 1) {
						bgID = singleItemBg;
					} else if (i == 0) {
						bgID = firstItemBg;
					} else if (i == itemCount - 1) {
						bgID = lastItemBg;
					} else {
						bgID = middleItemBg;
					}
				} else {
					bgID = R.drawable.qmui_s_list_item_bg_with_border_none;
				}
				// Swaps the drawable while keeping the row's current padding.
				com.qmuiteam.qmui.util.QMUIViewHelper.setBackgroundKeepingPadding(itemView, bgID);
				groupListView.addView(itemView);
			}
			if (footer != null) {
				groupListView.addView(footer);
			}

			// Registering last means getSectionCount, which numbers headers, counts only sections
			// added before this one.
			groupListView.sections.append(groupListView.sections.size(), this);
		}

		/**
		 * A null listener leaves the row's existing click handling untouched; returning this
		 * allows chained calls.
		 */
		public final Section addItem(MyCommonListItemView itemView, View.OnClickListener onClickListener) {
			if (onClickListener != null) {
				itemView.setOnClickListener(onClickListener);
			}
			items.append(items.size(), itemView);
			return this;
		}
	}
}
