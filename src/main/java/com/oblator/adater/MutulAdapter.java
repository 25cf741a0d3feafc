/*
 * Shows a list of MutulInfo entries in a RecyclerView, each row holding an ID, a name and up to
 * three child names. onCreateViewHolder inflates a row and caches its views in a MutulViewHolder.
 * onBindViewHolder splits each child string into MAC, code and kind. setChildText then looks up
 * the switch by MAC and chooses which of its names to show. Row, rename and delete clicks go to
 * the OnMutulItemListener; rename and delete close the row's swipe menu first.
 */
package com.oblator.adater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.data.SwitchDao;
import com.oblator.jpush.CommonUtils;
import com.oblator.model.MutulInfo;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.views.SwipeMenuView;

import java.util.ArrayList;

public final class MutulAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	private Context context;
	/**
	 * Stored by reference, so getMutulInfos hands back this same list; the caller's edits show
	 * only after a notify call.
	 */
	private ArrayList<MutulInfo> mutulInfos;
	/**
	 * May be null; each click handler checks it before calling back.
	 */
	private OnMutulItemListener listener;

	public MutulAdapter(ArrayList<MutulInfo> mutulInfos , Context context, OnMutulItemListener listener){
		this.mutulInfos = mutulInfos;
		this.context = context;
		this.listener = listener;
	}

	public interface OnMutulItemListener {
		void onItemClick(MutulInfo data , int position);
		void onDeleteClick(MutulInfo data,int position);
		void onRenameClick(MutulInfo data , int position);
	}

	final class MutulViewHolder extends RecyclerView.ViewHolder {

		TextView idText;
		TextView nameText;
		TextView child1Text;
		TextView child2Text;
		TextView child3Text;
		RelativeLayout rootLayout;
		Button deleteButton;
		Button renameButton;
		SwipeMenuView swipeView;

		public MutulViewHolder(View itemView) {
			super(itemView);

			idText = (TextView)itemView.findViewById(R.id.mutual_id);
			nameText = (TextView)itemView.findViewById(R.id.mutual_name);
			child1Text = (TextView)itemView.findViewById(R.id.mutual_child1);
			child2Text = (TextView)itemView.findViewById(R.id.mutual_child2);
			child3Text = (TextView)itemView.findViewById(R.id.mutual_child3);

			rootLayout = (RelativeLayout)itemView.findViewById(R.id.mutual_root_layout);
			deleteButton = (Button)itemView.findViewById(R.id.mutual_info_delete);
			renameButton = (Button)itemView.findViewById(R.id.mutual_info_chane_name);
			swipeView = (SwipeMenuView)itemView.findViewById(R.id.mutual_swipe_view);
		}
	}

	public final ArrayList<MutulInfo> getMutulInfos(){
		return mutulInfos;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View rootView = LayoutInflater.from(context).inflate(R.layout.mutual_item_layout, parent, false);
		return new MutulViewHolder(rootView);
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

		// Read before the holder type check, so position must be a valid index into the list.
		final MutulInfo info = mutulInfos.get(position);
		if (holder instanceof MutulViewHolder) {

			String mutul1 = info.getMutul1();
			String mutul2 = info.getMutul2();
			String mutul3 = info.getMutul3();
			String mac1 = null;
			String mac2 = null;
			String mac3 = null;
			String kind1 = null;
			String kind2 = null;
			String kind3 = null;
			int code1 = 0;
			int code2 = 0;
			int code3 = 0;
			//第一个
			if (mutul1 != null && mutul1.contains("_")) {
				// A child string must split into exactly three parts: MAC, code and kind. For
				// example "AB12_3_b" gives mac1 "AB12", code1 3 and kind1 "b". Any other part
				// count leaves mac1 null, and the child text is then cleared.
				String[] mac_co_kind1 = mutul1.split("_");
				if (mac_co_kind1 != null && mac_co_kind1.length == 3) {
					mac1 = mac_co_kind1[0];
					kind1 = mac_co_kind1[2];
					// parseInt throws NumberFormatException if the middle part is not an integer,
					// which aborts the bind.
					code1 = Integer.parseInt(mac_co_kind1[1]);
				}
			}
			//第二个
			if (mutul2 != null && mutul2.contains("_")) {
				// Same parsing rule as the first child.
				String[] mac_co_kind2 = mutul2.split("_");
				if (mac_co_kind2 != null && mac_co_kind2.length == 3) {
					mac2 = mac_co_kind2[0];
					kind2 = mac_co_kind2[2];
					code2 = Integer.parseInt(mac_co_kind2[1]);
				}
			}
			//第三个
			if (mutul3 != null && mutul3.contains("_")) {
				// Same parsing rule as the first child.
				String[] mac_co_kind3 = mutul3.split("_");
				if (mac_co_kind3 != null && mac_co_kind3.length == 3) {
					mac3 = mac_co_kind3[0];
					kind3 = mac_co_kind3[2];
					code3 = Integer.parseInt(mac_co_kind3[1]);
				}
			}

			MutulViewHolder mutulHolder = (MutulViewHolder)holder;
			//设置ID
			mutulHolder.idText.setText(position + "");
			//设置组合灯名称
			mutulHolder.nameText.setText(info.getMutulName());

			//设置组合灯的孩子灯的名称
			setChildText(mutulHolder.child1Text, code1, kind1, mac1);
			setChildText(mutulHolder.child2Text, code2, kind2, mac2);
			setChildText(mutulHolder.child3Text, code3, kind3, mac3);

			//设置tag
			mutulHolder.rootLayout.setTag(position);
			// Each tag holds the position at bind time. The click handlers read it back, so it
			// stays stale if the list shifts without a rebind.
			mutulHolder.renameButton.setTag(position);
			mutulHolder.deleteButton.setTag(position);

			//设置监听事件
			mutulHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {

					// Both the position and the captured info come from this holder's most recent
					// bind.
					int position = (Integer)v.getTag();
					if (listener != null) {
						listener.onItemClick(info , position);
					}
				}
			});

			mutulHolder.renameButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {

					//收起划动
					MutulViewHolder mutulHolder = (MutulViewHolder)holder;
					// The swipe menu closes before the callback runs, so the row goes back to its
					// closed state whatever the listener does.
					mutulHolder.swipeView.closeMenu();

					int position = (Integer)v.getTag();
					if (listener != null) {
						listener.onRenameClick(info , position);
					}

				}
			});

			mutulHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {

					//收起划动
					MutulViewHolder mutulHolder = (MutulViewHolder)holder;
					// Same as rename: the menu closes first, then the listener gets the delete
					// request.
					mutulHolder.swipeView.closeMenu();

					int position = (Integer)v.getTag();
					if (listener != null) {
						listener.onDeleteClick(info , position);
					}

				}
			});
		}

	}

	/**
	 * A null mac clears the text instead of leaving it unchanged, because recycled views would
	 * otherwise keep a name from an earlier row. mac is set only together with kind, so kind is
	 * never null where equals is called.
	 */
	private static void setChildText(TextView textView, int code , String kind , String mac) {

		if (textView == null) {
			return ;
		}

		if (mac == null) {
			textView.setText(null);
			return ;
		}

		// The singleton DAO is queried once per child on every bind.
		SwitchDao switchDao = SwitchDao.getInstance();
		Switch swit = switchDao.getSwitchByMac(mac);
		// An unknown MAC clears the text the view already holds.
		if (swit == null) {
			textView.setText(null);
			return ;
		}

		String text;
		// For a group-three code, kind "a" selects name 1, "b" selects name 2 and anything else
		// selects name 3.
		if (CommonUtils.isGroupThreeCode(code)){
			if (kind.equals("a")){
				text = swit.getSwitchName1();
			}else if (kind.equals("b")){
				text = swit.getSwitchName2();
			}else {
				text = swit.getSwitchName3();
			}
		}else if (CommonUtils.isGroupTwoCode(code)){
			if (kind.equals("a")){
				text = swit.getSwitchName1();
			}else {
				text = swit.getSwitchName3();
			}
		}else {
			// Any other code shows name 2, whatever the kind.
			text = swit.getSwitchName2();
		}

		textView.setText(text);
	}

	@Override
	public final int getItemCount() {
		// The list must not be null; its size is the row count.
		return mutulInfos.size();
	}

}
