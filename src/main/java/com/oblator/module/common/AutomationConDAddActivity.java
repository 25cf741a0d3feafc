/*
 * Shows a fixed list of five automation trigger conditions and hands the one the user picks back
 * to the calling screen through setResult. Alarm rows (positions 0 to 2) open
 * AutomationCondEditActivity and pass its answer on. Sunrise and sunset (positions 3 and 4)
 * instead need a latitude/longitude pair. That pair comes from a cached value, a direct lookup or
 * a background polling thread. The locating, destroyed and waitingForLocation flags are shared
 * between that thread, the UI thread and onDestroy.
 */
package com.oblator.module.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutomationConDAddActivity extends RxBaseActivity
{
	@BindView(R.id.topbar)
	MyTopBar mTopBar;

	@BindView(R.id.auto_recycle_view)
	RecyclerView recyclerView;

	/**
	 * Display names in list order; each name's index is also the condition type passed to
	 * selectCondition, so reordering these lines changes the types.
	 */
	private List<String>        conditionNames = null;
	ConditionAdapter adapter        = null;

	/**
	 * Ensures only one polling thread runs; the thread clears it when it stops, and onDestroy
	 * clears it to end the loop.
	 */
	private boolean  locating           = false;
	/**
	 * Set in onDestroy so the callback posted by the polling thread does nothing once the screen
	 * is gone.
	 */
	private boolean  destroyed          = false;
	/**
	 * Counts one-second polls; the thread gives up when this reaches 30.
	 */
	private int      locateAttempts     = 0;
	/**
	 * Last selected type, kept so results that arrive later (from the edit screen or the polling
	 * thread) can report it.
	 */
	private int      conType            = 0;
	private boolean  waitingForLocation = false; // set when a sun condition waits for a location fix
	private String   conName            = null;
	/**
	 * Latitude/longitude pair once known; callers check for a length of 2 before reusing it.
	 */
	private double[] location           = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setStatusBarColor(R.color.white);
		setStatusBarDark();
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void initData(Bundle bundle)
	{
		conditionNames = new ArrayList<>();
		conditionNames.add(getResources().getString(R.string.gas_alarm));
		conditionNames.add(getResources().getString(R.string.smoke_alarm));
		conditionNames.add(getResources().getString(R.string.ir_alarm));
		conditionNames.add(getResources().getString(R.string.sun_rise));
		conditionNames.add(getResources().getString(R.string.sun_set));

		// Guarded so a repeated initData call does not attach another adapter or stack another
		// divider decoration.
		if (adapter == null)
		{
			adapter = new ConditionAdapter(this, conditionNames);

			recyclerView.setAdapter(adapter);
			LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(manager);
			recyclerView.setHasFixedSize(true);
			recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
			// Turning off change animations stops rows from cross-fading when an item change is
			// notified.
			SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
			animator.setSupportsChangeAnimations(false);
		}
	}

	@Override
	public final void initViews()
	{
		mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view)
			   .setOnClickListener(new View.OnClickListener()
			   {
				   @Override
				   public final void onClick(View v)
				   {
					   AutomationConDAddActivity.this.finish();
				   }
			   });
		mTopBar.setTitle(getResources().getString(R.string.condition));
	}

	@Override
	public final int getLayoutId()
	{
		return R.layout.auto_add_condi_layout;
	}

	/**
	 * True only when both fine and coarse location permissions are granted and the network
	 * provider is on; GPS state is not checked.
	 */
	private boolean isLocationEnabled()
	{
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			return false;
		}
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
		{
			return false;
		}
		return true;
	}

	/**
	 * Polls DeviceUtils.getLastKnownLatLng once a second on a new thread until a fix arrives, 30
	 * attempts pass (about 30 seconds), or onDestroy clears locating. Being synchronized with the
	 * locating check means two quick calls start only one thread.
	 */
	private synchronized void startLocating()
	{
		if (locating)
		{
			return;
		}
		locating = true;
		locateAttempts = 0;
		showLoadingWithMessage(getResources().getString(R.string.getting_location), 0L);

		new Thread(() -> {
			while (locating && location == null)
			{
				location = DeviceUtils.getLastKnownLatLng();
				if (location != null || locateAttempts >= 30)
				{
					locating = false;
					// The outcome is handled on the UI thread, where the location is read once
					// more and the screen closes only if a sun condition is still waiting.
					runOnUiThread(() -> {
						// The activity may have been destroyed during the wait, so nothing is
						// shown or returned then.
						if (destroyed || isDestroyed())
						{
							return;
						}
						hideLoading(1);
						locating = false;
						location = DeviceUtils.getLastKnownLatLng();
						if (location == null)
						{
							showSnackbar(getResources().getString(R.string.get_location_fail), 1);
							return;
						}
						if (waitingForLocation)
						{
							Intent data = new Intent();
							data.putExtra("con_type", conType);
							data.putExtra("con_name", conName);
							data.putExtra("location", location);
							setResult(AutomationCondEditActivity.RESULT_OK, data);
							finish();
						}
					});
					return;
				}
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				locateAttempts++;
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// On return from request 887 with no usable location, start polling when location is
		// available, otherwise try a direct lookup.
		if (requestCode == 887 && (location == null || location.length != 2))
		{
			if (isLocationEnabled())
			{
				startLocating();
				return;
			} else
			{
				location = DeviceUtils.getCurrentLatLng(this);
				return;
			}
		}
		// Answer from the alarm edit screen started in selectCondition. This screen closes only
		// when the "exit" extra is true, returning conType plus the returned mac as con_id when it
		// is non-empty.
		if (resultCode == RESULT_OK && requestCode == 1)
		{
			boolean exit = data.getBooleanExtra("exit", false);
			String macid = data.getStringExtra("mac");
			if (exit)
			{
				Intent resultData = new Intent();
				resultData.putExtra("con_type", conType);
				if (!TextUtils.isEmpty(macid))
				{
					resultData.putExtra("con_id", macid);
				}
				setResult(RESULT_OK, resultData);
				finish();
			}
		}
	}

	/**
	 * Called on a row tap, with the row index as type. Example: tapping the smoke alarm row (index
	 * 1) opens the edit screen with kind 111. Tapping sunset (index 4) returns con_type 4, its
	 * name and the location, or waits for a location fix.
	 */
	public final void selectCondition(int type, String conName)
	{
		conType = type;
		this.conName = conName;

		// Sunrise (3) and sunset (4) need the current location
		if (type == 3 || type == 4)
		{
			// A location cached from an earlier lookup is returned straight away.
			if (location != null && location.length == 2)
			{
				Intent data = new Intent();
				data.putExtra("con_type", type);
				data.putExtra("con_name", conName);
				data.putExtra("location", location);
				setResult(AutomationCondEditActivity.RESULT_OK, data);
				finish();
				return;
			}
			// Try last known location first
			location = DeviceUtils.getCurrentLatLng(this);
			if (location != null)
			{
				Intent data = new Intent();
				data.putExtra("con_type", type);
				data.putExtra("con_name", conName);
				data.putExtra("location", location);
				setResult(AutomationCondEditActivity.RESULT_OK, data);
				finish();
				return;
			}
			// Wait for a location fix
			waitingForLocation = true;
			// With permissions or the network provider off, no polling starts here.
			// waitingForLocation stays set, so a later startLocating run can still deliver the
			// result.
			if (isLocationEnabled())
			{
				startLocating();
			}
			return;
		}

		// Alarm rows map to kinds 110 to 112 for the edit screen, and its answer comes back under
		// request code 1 in onActivityResult.
		int kind = type + 110;
		Intent intent = new Intent(this, AutomationCondEditActivity.class);
		intent.putExtra("kind", kind);
		new StringBuilder("alarm_kind:").append(kind);
		DeviceUtils.init();
		startActivityForResultWithAnim(intent, 1);
	}

	@Override
	protected void onDestroy()
	{
		// Clearing locating ends the polling loop at its next check.
		locating = false;
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Holds the activity through a WeakReference, so a row click does nothing once the activity
	 * has been collected.
	 */
	static final class ConditionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		private WeakReference<AutomationConDAddActivity> activityRef;
		private List<String> items                        = null;
		private AutomationConDAddActivity                activity;

		public ConditionAdapter(AutomationConDAddActivity activity, List<String> items)
		{
			this.activityRef = new WeakReference<AutomationConDAddActivity>(activity);
			this.items = items;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			activity = activityRef.get();
			View itemView = LayoutInflater.from(activity)
										  .inflate(R.layout.auto_edit_item_layout, parent, false);
			return new AutomationConDAddActivity.ConditionViewHolder(itemView);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			if (holder instanceof AutomationConDAddActivity.ConditionViewHolder)
			{
				String item = this.items.get(position);
				ConditionViewHolder viewHolder = (ConditionViewHolder) holder;
				viewHolder.leftText.setText(item);
				// The position is stored as the row's tag and read back in the click listener.
				viewHolder.rootView.setTag(position);
				viewHolder.rootView.setOnClickListener((v) -> {
					final int pos = (int) v.getTag();
					activity = activityRef.get();
					if (activity == null)
					{
						return;
					}
					activity.selectCondition(pos, items.get(pos));
				});
			}
		}

		@Override
		public final int getItemCount()
		{
			if (items == null)
			{
				return 0;
			}
			return items.size();
		}
	}

	/**
	 * Wraps the shared row layout, hiding the left image and right text so only the label and
	 * right image show.
	 */
	static final class ConditionViewHolder extends RecyclerView.ViewHolder
	{
		ImageView    leftImage;
		ImageView    rightImage;
		TextView     leftText;
		TextView     rightText;
		LinearLayout rootView;

		public ConditionViewHolder(View v)
		{
			super(v);
			leftImage = (ImageView) v.findViewById(R.id.left_img);
			leftText = (TextView) v.findViewById(R.id.left_text);
			rightImage = (ImageView) v.findViewById(R.id.right_img);
			rightText = (TextView) v.findViewById(R.id.right_text);
			rootView = (LinearLayout) v.findViewById(R.id.root_view);
			leftImage.setVisibility(View.GONE);
			rightText.setVisibility(View.GONE);
		}
	}
}
