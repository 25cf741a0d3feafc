/*
 * Screen that pages through the IR devices attached to one switch, picked by the mac extra,
 * showing one scene fragment per supported IR kind. When a user uid is known it first fetches IR
 * details from the server on an io thread, syncs them and filters the shared scene-detail cache
 * into irDetails, then builds the pages on the main thread; without a uid it builds them straight
 * from the local database. irDetails maps a page index to a SceneIRDetail and is kept in step with
 * CommonUtils.sceneDetailCache under keys of the form mac_index. pickImage and the offline
 * right-button listener end the screen with RESULT_OK and timerValue as the ir_timer extra.
 */
package com.oblator.irswitch.scene;

import rx.functions.Func1;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.oblator.data.IRSwitchDao;
import com.oblator.data.IRSwitchDetailDao;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.irswitch.IrPageFragmentAdapter;
import com.oblator.jpush.CommonUtils;
import com.oblator.model.IRSwitch;
import com.oblator.model.IRSwitchDetail;
import com.oblator.model.JSResult;
import com.oblator.model.SceneIRDetail;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.AppInitializer;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class IrSceneActivity extends BaseActivity {

	public static AppInitializer instance;

	// view
	public ViewPager viewPager;

	private Toolbar toolbar;

	TextView titleText;
	private TextView rightButton;
	private IrPageFragmentAdapter pageAdapter;
	private MYApplication app;

	// variables
	private String mac = null;
	private String sceneName = null;

	private ArrayList<IRSwitch> irSwitches = new ArrayList<IRSwitch>();
	/**
	 * Switch record found by mac in onCreate; canAddDetail returns false while it is null.
	 */
	private Switch device;
	/**
	 * ViewPager pages, appended by captureImage in irSwitches order with unsupported kinds
	 * skipped; only onCreate fills it.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private boolean ready = false;
	private int timerValue = 0;
	/**
	 * From the type extra; 1 makes the right button visible and lets page changes push timerValue
	 * into the selected fragment.
	 */
	private int type;
	private String extraText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ir_main_layout);
		ready = true;

		Intent intent = getIntent();
		this.mac = intent.getStringExtra("mac");
		// Without a mac, onCreate stops after the snackbar, leaving toolbar, title and pages
		// unset.
		if (this.mac == null) {
			showSnackbar("something went wrong", 1);
			return;
		}

		// The switch must already be stored locally; an unknown mac stops setup the same way.
		device = SwitchDao.getInstance().getSwitchByMac(this.mac);
		if (this.device == null) {
			showSnackbar("something went wrong", 1);
			return;
		}

		this.sceneName = intent.getStringExtra("scene_name");

		// A byte extra is read as unsigned, so 200 stays 200; a missing extra gives 0.
		timerValue = intent.getByteExtra("data", (byte) 0) & 0xFF;
		type = intent.getIntExtra("type", 0);

		this.toolbar = (Toolbar) findViewById(R.id.night_mode_toorbar);

		setSupportActionBar(this.toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar();

		this.titleText = (TextView) findViewById(R.id.night_mode_title_text);
		this.rightButton = (TextView) findViewById(R.id.right_btn);

		View.OnClickListener backClickListener = new CloseClickListener(this);

		this.toolbar.setNavigationOnClickListener(backClickListener);

		this.app = (MYApplication) MYApplication.getAppContext()
				.getApplicationContext();

		// A known user uid selects the online path; otherwise pages come from the local database
		// only and the cache is never filtered.
		if (this.app.getUserUid() != null) {
			showLoading(1);

			String isAuth = "0";
			String familyId = "";

			// A non-zero permit flag makes the request send isAuth 1 with the switch's admin id as
			// family id; otherwise it sends 0 and an empty string.
			if (!DeviceUtils.isFlagZero(this.device.getPermit())) {
				isAuth = "1";
				familyId = device.getAdminId();
			}

			Observable observable = RetrofitFactory
					.createService(DeviceService.class).getIrDevice("get_ir_details",
							isAuth, familyId, app.getUserUid(), mac,
							app.getUserPassword());

			// bindToLifecycle ties the subscription to this activity; the request and flatMap run
			// on the io scheduler, the subscriber on the main thread.
			observable.compose(bindToLifecycle()).subscribeOn(Schedulers.io())
					.flatMap(new Func1<JSResult, Observable>() {
						@Override
						public Observable call(JSResult rs) {
							// A null response emits 7, which none of the checks below treat as an
							// error, so pages are still built from local data.
							int result = 7;
							if (rs != null) {
								result = rs.getResult();
								DeviceUtils2.syncSwitches(rs, mac);

							}
							// Runs on the io thread after the sync and before the pages exist, so
							// irDetails is filled by the time fragments are created.
							requestCameraAndCapture();
							return Observable.just(Integer.valueOf(result));

						}
					}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
						@Override
						public void call(Integer result) {

							// Codes 10 and 2 report an unknown user and 1 a wrong password;
							// showResultMessage hides the loading indicator and no pages are
							// built.
							if (result == 10
									|| result == 2) {
								showResultMessage(getResources().getString(
										R.string.user_not_exist));
								return;
							}

							if (result == 1) {
								showResultMessage(getResources().getString(
										R.string.pass_error));
								return;
							}

							hideLoading(1);

							// Switches must be loaded before captureImage, which reads irSwitches
							// to create fragments, and the adapter is built only after both.
							loadIrSwitches();

							if (irSwitches == null || irSwitches.size() <= 0) {
								titleText.setText(null);
							} else {
								titleText.setText(irSwitches.get(0).getIrName());
							}

							IrSceneActivity.this.captureImage();

							pageAdapter = new IrPageFragmentAdapter(
									getSupportFragmentManager(), fragments);

							viewPager = (ViewPager) findViewById(R.id.viewPager);
							viewPager.setAdapter(pageAdapter);

							// Keeps up to five pages on each side of the current one alive, so
							// fragments keep their state while swiping.
							viewPager.setOffscreenPageLimit(5);
							viewPager.setOnPageChangeListener(pageChangeListener);

							// The button is only made visible for type 1, but its listener is
							// attached in every case.
							if(type == 1)
								rightButton.setVisibility(View.VISIBLE);
							rightButton
									.setOnClickListener(new IrSceneActionClickListener(
											IrSceneActivity.this));
						}
					}, new ConnectFailureAction(this));
		} else {
			loadIrSwitches();
			if (irSwitches == null || irSwitches.size() <= 0) {
				titleText.setText(null);
			} else {
				titleText.setText(irSwitches.get(0).getIrName());
			}

			captureImage();
			pageAdapter = new IrPageFragmentAdapter(
					getSupportFragmentManager(), fragments);

			viewPager = (ViewPager) findViewById(R.id.viewPager);
			viewPager.setAdapter(pageAdapter);

			viewPager.setOffscreenPageLimit(5);
			viewPager.setOnPageChangeListener(pageChangeListener);
			if (type == 1)
				rightButton.setVisibility(View.VISIBLE);

			// The offline path returns the timer itself, exactly as pickImage does.
			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();

					intent.putExtra("ir_timer", timerValue);

					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int pos) {
			// The title comes from irSwitches at the selected position.
			titleText.setText(irSwitches.get(pos).getIrName());

			if (type == 1) {
				Fragment f = fragments.get(pos);
				// Exact class comparison, so a subclass of these fragments receives no timer
				// update.
				if (f.getClass().equals(AirSceneFragment.class)) {
					((AirSceneFragment) f).clearSelection(timerValue);
				} else if (f.getClass().equals(TVSceneFragment.class)) {
					((TVSceneFragment) f).updateSelection(timerValue);
				} else if (f.getClass().equals(DVBSceneFragment.class)) {
					((DVBSceneFragment) f).restoreItemState(timerValue);
				} else if (f.getClass().equals(MusicSceneFragment.class)) {
					((MusicSceneFragment) f).deselectCurrent(timerValue);
				} else if (f.getClass().equals(ZidingyiSceneFragment.class)) {
					((ZidingyiSceneFragment) f).setSelectedIndex(timerValue);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	};

	/**
	 * Ends the screen with RESULT_OK and timerValue as the int extra ir_timer; with no data extra
	 * and no setTimerValue call that is 0.
	 */
	final void pickImage() {

		Intent intent = new Intent();

		intent.putExtra("ir_timer", timerValue);

		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Text containing ok is shown with style 0, anything else with style 2; a null message shows
	 * nothing, but loading is hidden in every case.
	 */
	private void showResultMessage(String message) {
		if (message != null) {
			if (message.contains("ok")) {
				showSnackbar(message, 0);
			} else {
				showSnackbar(message, 2);
			}
		}

		hideLoading(1);
	}

	/**
	 * Shown with style 1; null is ignored.
	 */
	public final void showMessage(String msg) {
		if (msg != null)
			showSnackbar(msg, 1);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// DeviceUtils.init runs before the framework handler on every focus change.
		DeviceUtils.init();

		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Kinds 50 and 55 share the air fragment, which also gets the switch kind and irKind; 54, 56
	 * and 68 share the Zidingyi fragment with irKind; other kinds add no page. Example: kinds 51,
	 * 99, 52 yield a TV page then a DVB page.
	 */
	private void captureImage() {

		for (int i = 0; i < this.irSwitches.size(); i++) {

			int irKind = irSwitches.get(i).getIrKind();

			switch (irKind) {
			case 50:
			case 55: {
				AirSceneFragment airFragment = AirSceneFragment.newInstance(
						sceneName, this.mac, irSwitches.get(i).getIrName(),
						23,
						device.getSwtichKind(), irKind);
				fragments.add(airFragment);
				continue;
			}

			case 51: {
				TVSceneFragment tvFragment = TVSceneFragment.newInstance(
						sceneName, this.mac, irSwitches.get(i).getIrName());
				fragments.add(tvFragment);
				continue;
			}
			case 53: {
				MusicSceneFragment musicFragment = MusicSceneFragment
						.newInstance(sceneName, this.mac, irSwitches.get(i)
								.getIrName());
				fragments.add(musicFragment);
				continue;
			}
			case 52: {
				DVBSceneFragment dvbFragment = DVBSceneFragment.newInstance(
						sceneName, this.mac, irSwitches.get(i).getIrName());
				fragments.add(dvbFragment);
				continue;
			}

			case 54:
			case 56:
			case 68: {
				String irName = irSwitches.get(i).getIrName();
				device.getSwtichKind();
				ZidingyiSceneFragment zidingyiScene = ZidingyiSceneFragment
						.newInstance(sceneName, this.mac, irName, irKind);
				fragments.add(zidingyiScene);
				continue;
			}
			default:
				continue;

			}

		}
	}

	/**
	 * Page index to scene detail for this switch; filled from the cache and by putDetail, cleared
	 * and set to null in onDestroy.
	 */
	private SparseArray<SceneIRDetail> irDetails = new SparseArray<SceneIRDetail>();

	/**
	 * Returns the live array, and null once onDestroy has run.
	 */
	public final SparseArray<SceneIRDetail> getIrDetails() {
		return irDetails;
	}

	/**
	 * Called only on the online path, inside flatMap on the io thread.
	 */
	private void requestCameraAndCapture() {
		// keeps cached scene details of this switch whose learned value still
		// exists, drops malformed entries

		if (CommonUtils.sceneDetailCache == null
				|| CommonUtils.sceneDetailCache.isEmpty()) {
			return;
		}

		// Keys look like mac_index; a mac containing an underscore splits into more than two
		// parts, so its entries are removed.
		Iterator<Map.Entry<String, SceneIRDetail>> itera = CommonUtils
				.sceneDetailCache.entrySet().iterator();

		while (itera.hasNext()) {
			Map.Entry<String, SceneIRDetail> entry = itera.next();
			String key = entry.getKey();
			SceneIRDetail detail = entry.getValue();

			if (!DeviceUtils.isNumeric(detail.getIrValue())) {
				itera.remove();
				continue;
			}

			if (key == null || !key.contains("_")) {
				itera.remove();
				continue;
			}

			String[] keys = key.split("_");
			if (keys == null || keys.length != 2) {
				itera.remove();
				continue;
			}

			if (!DeviceUtils.isNumeric(keys[1])) {

				itera.remove();
				continue;
			}

			// Entries of other switches are kept in the cache untouched.
			if (!mac.equals(keys[0]))
				continue;

			int irLearnedData = Integer.parseInt(detail.getIrValue());

			// The learned list is queried again for each entry of this switch.
			List<IRSwitchDetail> learnedDetails = IRSwitchDetailDao.getInstance()
					.findLearned(mac);
			boolean valid = false;
			if (learnedDetails != null && learnedDetails.size() > 0) {
				for (IRSwitchDetail d : learnedDetails) {
					// Example: irValue 15 survives only if some learned detail has learnData 15;
					// otherwise the entry leaves the cache.
					if (d != null && d.getLearnData() == irLearnedData) {
						valid = true;
						break;
					}
				}
			}

			if (!valid) {
				itera.remove();
				continue;
			}

			// The key suffix becomes the index, so a key ending in _3 places the detail at
			// irDetails key 3.
			irDetails.put(Integer.parseInt(keys[1]), detail);
		}
	}

	/**
	 * Drops the index from both irDetails and the shared cache so the two stay in step.
	 */
	public final void removeDetail(int index) {
		if (irDetails != null) {
			irDetails.remove(index);
		}

		String cacheKey = mac + "_" + index;

		if (CommonUtils.sceneDetailCache.containsKey(cacheKey)) {
			CommonUtils.sceneDetailCache.remove(cacheKey);
		}
	}

	/**
	 * Stamps the current time and stores the same object in irDetails and the shared cache,
	 * replacing any detail already at that index; irDetails is recreated if onDestroy nulled it.
	 */
	public final void putDetail(int index, SceneIRDetail detail) {

		if (irDetails == null) {
			irDetails = new SparseArray<SceneIRDetail>();

		}
		detail.setTime(System.currentTimeMillis());
		irDetails.put(index, detail);

		String cacheKey = mac + "_" + index;

		CommonUtils.sceneDetailCache.put(cacheKey, detail);
	}

	/**
	 * Caps details at six: with five stored it returns true, with six false; a null array is
	 * recreated and counts as empty.
	 */
	public final boolean canAddDetail() {
		if (device == null)
			return false;

		if (irDetails == null) {
			irDetails = new SparseArray<SceneIRDetail>();
			return true;
		}

		return irDetails.size() < 6;
	}

	/**
	 * The stored value is what pickImage, the offline button and onPageSelected later use.
	 */
	public final void setTimerValue(int timer) {
		this.timerValue = timer;
	}

	public final int getType() {
		return this.type;
	}

	/**
	 * DeviceUtils.init runs on every read before the value is returned.
	 */
	public final int getTimerValue() {
		new StringBuilder("--:").append(this.timerValue);
		DeviceUtils.init();

		return this.timerValue;
	}

	/**
	 * Replaces the list contents with this mac's rows from the database, skipping null rows; a
	 * null or empty result leaves it empty and the title is then cleared.
	 */
	private void loadIrSwitches() {
		new StringBuilder("--:").append(this.mac);
		DeviceUtils.init();

		irSwitches.clear();

		List<IRSwitch> switches = IRSwitchDao.getInstance().findBySwitchMac(
				this.mac);

		if (switches != null && switches.size() > 0) {
			for (IRSwitch d : switches) {
				if (d != null)
					this.irSwitches.add(d);
			}
		}
	}

	/**
	 * Afterwards getIrDetails returns null, while putDetail and canAddDetail recreate the array if
	 * called.
	 */
	@Override
	protected void onDestroy() {

		if (irDetails != null) {
			irDetails.clear();
			irDetails = null;
		}

		super.onDestroy();
	}

}
