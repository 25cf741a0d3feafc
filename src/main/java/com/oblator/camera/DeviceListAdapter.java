/*
 * RecyclerView adapter that shows one row per DeviceInfo, with a username and a device id. Each
 * bind stores the row's position as a tag on its root layout. The row's click handler reads that
 * tag back, looks the device up in the same list and passes it to the OnDeviceSelectedListener.
 * The list is held by reference, so later changes to it show only after the adapter is notified.
 */
package com.oblator.camera;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.swit.oblator.R;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.util.ArrayList;

public final class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	/**
	 * May be null; getItemCount then reports zero rows, so onBindViewHolder is never reached with
	 * a null list.
	 */
	private ArrayList<DeviceInfo> devices;
	/**
	 * May be null, in which case row taps are ignored.
	 */
	private OnDeviceSelectedListener listener;
	
	final class DeviceViewHolder extends RecyclerView.ViewHolder
	{
	    TextView usernameText;
	    TextView idText;
	    LinearLayout rootLayout;

	    public DeviceViewHolder(View view) {
			super(view);
            this.usernameText = (TextView) view.findViewById(R.id.search_camera_username);
            this.idText = (TextView) view.findViewById(R.id.search_camera_id);
            this.rootLayout = (LinearLayout) view.findViewById(R.id.search_camera_root_layout);
		}
	}
	
	public DeviceListAdapter(ArrayList<DeviceInfo> devices, Context context, OnDeviceSelectedListener listener)
	{
		this.context = context;
		this.devices = devices;
		this.listener = listener;
	}
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.search_camera_list_item, parent, false);
		return new DeviceViewHolder(view);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The device is fetched before the holder type check, so position must be a valid index
		// into devices.
		DeviceInfo info = devices.get(position);
		if(holder instanceof DeviceViewHolder)
		{
			DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
			// The tag is rewritten on every bind, so a recycled view always carries the position
			// it currently shows, and the click handler never uses a stale index.
			viewHolder.rootLayout.setTag(position);
			// Concatenating with an empty string turns any value into text; a null username
			// appears as the word null.
			viewHolder.usernameText.setText("" + info.getStrUsername());
		    viewHolder.idText.setText("" + info.getnDevID());
		    // A fresh listener is attached on each bind and replaces the one from the view's
		    // previous position.
		    viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					int index = (Integer) view.getTag();
					DeviceInfo selected = devices.get(index);
					// Guards against null entries in the list as well as a missing listener.
					if(selected != null && listener != null)
					{
						listener.onDeviceSelected(selected);
					}
				}
			});
		}
	}

	@Override
	public final int getItemCount() {
		return devices != null ? devices.size() : 0;
	}
	
	/**
	 * Callback for the device a user tapped, receiving the DeviceInfo object taken from the
	 * adapter's list.
	 */
	public interface OnDeviceSelectedListener
	{
		void onDeviceSelected(DeviceInfo selected);
	}

}
