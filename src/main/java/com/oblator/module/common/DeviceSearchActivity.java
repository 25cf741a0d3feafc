/*
 * Runs a device-provisioning search screen and shows the devices found, counted in groups by kind.
 * onCreate reads the search type, Wi-Fi credentials and, for type 4 only, the AP flag and token.
 * initData builds a NetworkController on an io thread for types 0, 1, 3 and 5 and hands the result
 * to DeviceSearchLoadAction on the main thread. startSearch starts a progress timer, then either a
 * Tuya activator (type 4) or the multicast smart linker plus the controller search (type 5), or
 * the controller search alone for the other types. Found devices arrive through onSwitchUpdated
 * and onActiveSuccess, which persist them via SwitchDao and update the counters; onDestroy stops
 * every search source.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.smartlivingcore.NetworkController;
import com.oblator.smartlivingcore.callback.SwitchListener;
import com.oblator.smartlivingcore.model.Switch;
import com.oblator.smartlivingcore.smartlink.hiflying.smartlink.SmartLinkListener;
import com.oblator.smartlivingcore.smartlink.hiflying.smartlink.SmartLinkedModule;
import com.oblator.smartlivingcore.smartlink.hiflying.smartlink.SmartLinker;
import com.oblator.jpush.CommonUtils;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;
import com.oblator.utils.views.RadarView;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import java.util.Timer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import java.util.TimerTask;

/**
 * Serves as the SwitchListener for the NetworkController search and as the activator listener for
 * Tuya provisioning, so both callback sets write the same counters, flags and views.
 */
public class DeviceSearchActivity extends RxBaseActivity implements SwitchListener, ITuyaSmartActivatorListener {
	static String logTag = "DeviceSearchActivityLLL";
	@BindView(R.id.topbar)
	MyTopBar mTopBar;// 标题栏

	@BindView(R.id.search_light_flag_layout)
	RelativeLayout lightLayout;
	@BindView(R.id.search_socket_flag_layout)
	RelativeLayout socketLayout;
	@BindView(R.id.search_dimmer_flag_layout)
	RelativeLayout dimmerLayout;
	@BindView(R.id.search_curtain_flag_layout)
	RelativeLayout curtainLayout;
	@BindView(R.id.search_pentou_flag_layout)
	RelativeLayout pentouLayout;
	@BindView(R.id.search_fengsan_flag_layout)
	RelativeLayout fengsanLayout;
	@BindView(R.id.search_ir_flag_layout)
	RelativeLayout irLayout;
	@BindView(R.id.search_finger_flag_layout)
	RelativeLayout fingerLayout;
	@BindView(R.id.search_scene_flag_layout)
	RelativeLayout sceneLayout;

	@BindView(R.id.search_light_num)
	TextView lightNum;
	@BindView(R.id.search_socket_num)
	TextView socketNum;
	@BindView(R.id.search_dimmer_num)
	TextView dimmerNum;
	@BindView(R.id.search_curtain_num)
	TextView curtainNum;
	@BindView(R.id.search_pentou_num)
	TextView pentouNum;
	@BindView(R.id.search_fengsan_num)
	TextView fengsanNum;
	@BindView(R.id.search_ir_num)
	TextView irNum;
	@BindView(R.id.search_finger_num)
	TextView fingerNum;
	@BindView(R.id.search_scene_num)
	TextView sceneNum;
	@BindView(R.id.search_count)
	TextView progressText;
	@BindView(R.id.radar_view)
	RadarView radarView;
	private TranslateAnimation flashAnimation;// 动画
	MYApplication app;
	private Timer searchTimer;// 定时器
	private NetworkController deviceConfigurator = null;
	private String wifiName;
	private String wifiPassword = null;
	private boolean destroyed = false;
	int pendingCount = 0;
	private int searchType;

	/**
	 * Shown in the title as "(n)"; findOrCreateSwitch increments it, and the UI block in
	 * onSwitchUpdated increments it once per device that matches a kind group.
	 */
	private int foundCount = 0;
	private int retryCount = 0;
	/**
	 * Cleared in onResume and set in onDestroy; onSwitchUpdated and onActiveSuccess return early
	 * while it is true.
	 */
	boolean exiting=false;
	/**
	 * Nine slots, one per group, in the order light, socket, dimmer, curtain, pentou, fengsan, ir,
	 * finger, scene, matching the branch order in onSwitchUpdated.
	 */
	private int[] deviceCounts;
	private SmartLinker smartLinker;
	private boolean apMode=false;
	private String token=null;
	/**
	 * Set once a device record is created or replaced; the back key and exitSearch then set
	 * app.enabled before finishing.
	 */
	boolean foundNewDevice = false;
	private ITuyaActivator tuyaActivator = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarColor(R.color.white);
		setStatusBarDark();
		// A missing "type" extra gives 0, which is one of the types that gets a NetworkController
		// in initData.
		searchType = getIntent().getIntExtra("type", 0);
		enableKeepScreenOn(true);
		deviceCounts = new int[9];
		foundCount = 0;
		wifiName = getIntent().getStringExtra("wifi_name");
		wifiPassword = getIntent().getStringExtra("wifi_pass");
		// The AP flag and token are read only for type 4; for every other type apMode stays false
		// and token stays null.
		if(searchType==4){
			apMode = getIntent().getBooleanExtra("ap",false);
			token = getIntent().getStringExtra("token");
		}
		app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
		super.onCreate(savedInstanceState);

	}

	@Override
	public final int getLayoutId() {
		return R.layout.search_new_device_layout;
	}

	@Override
	public final void initData(Bundle savedInstanceState) {
		radarView = (RadarView) findViewById(R.id.radar_view);
		// Slides a view from two parent heights above its place down to rest over 500 ms; the
		// single instance is reused for every group reveal.
		flashAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, -2, Animation.RELATIVE_TO_PARENT, 0);
		flashAnimation.setDuration(500);
		radarView.startScan();
		// Bound to the DESTROY event, so a destroyed activity gets no emission. For type 4 no
		// controller is built, so deviceConfigurator stays null and startSearch skips the
		// controller search.
		Observable.just(true).compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).doOnNext((Action1<Boolean>) aBoolean -> {
				if (aBoolean) {
					if (searchType == 0
							|| searchType == 1
							|| searchType == 3
							|| searchType == 5) {
						deviceConfigurator = new NetworkController.Builder().setMode(21)
								.setSwitchListener(DeviceSearchActivity.this).build(MYApplication.getAppContext().getApplicationContext());
						deviceConfigurator.setRemoteIp(DeviceUtils.getServerIp());
					}
				}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new DeviceSearchLoadAction(this));
		foundNewDevice =false;
	}

	@Override
	public final void initViews() {
		mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new DeviceSearchClickListener(this));
		// The title starts as "(0)"; later updates rebuild the same text from foundCount.
		mTopBar.setTitle(getResources().getString(R.string.search_device)+"("+foundCount+")");
	}

	/**
	 * Takes the same route as the back key: report the exit result and finish.
	 */
	final void exitSearch(){
		DeviceUtils.init();
		if(foundNewDevice){
			app.enabled=true;
		}
		finishWithExit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finishing with the exit result, the key event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(foundNewDevice){
				app.enabled=true;
			}
			finishWithExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The "exit" extra is always true.
	 */
	final void finishWithExit(){
		// RESULT_OK is set together with the extra before finishing, so the caller receives it
		// with the result.
		Intent intent = new Intent();
		intent.putExtra("exit",true);
		setResult(RESULT_OK,intent);
		finishWithoutAnim();
	}
	/**
	 * Fills default channel names on the incoming Switch by kind before it is copied into a stored
	 * record. Example: kind 3 gets all three light names; kind 2 gets only names 1 and 3, so name
	 * 2 keeps whatever the search reported. Any unlisted kind gets "Unknow" in all three slots,
	 * and a null Switch is ignored.
	 */
	private void setDeviceNames(Switch dp){
		if(dp == null) return;
		switch(dp.getDeviceKind()) {
			case 7:
			case 14:
			case 33:
			case 63:
			case 70:
			case 82:
			case 89:
				dp.setDeviceName2(getResources().getString(R.string.socket_name));
				break;
			case 8:
			case 64:
			case 168:
				dp.setDeviceName1(getResources().getString(R.string.curtain_open));
				dp.setDeviceName2(getResources().getString(R.string.new_curtain_name));
				dp.setDeviceName3(getResources().getString(R.string.curtain_close));
				break;
			case 16:
			case 72:
				dp.setDeviceName2(getResources().getString(R.string.new_curtain_name));
				break;
			case 2:
			case 58:
			case 162:
				dp.setDeviceName1(getResources().getString(R.string.light_name_1));
				dp.setDeviceName3(getResources().getString(R.string.light_name_2));
				break;
			case 3:
			case 59:
			case 163:
				dp.setDeviceName1(getResources().getString(R.string.light_name_1));
				dp.setDeviceName2(getResources().getString(R.string.light_name_2));
				dp.setDeviceName3(getResources().getString(R.string.light_name_3));
				break;
			case -1:
			case 5:
			case 19:
			case 61:
				dp.setDeviceName1(getResources().getString(R.string.fan_name_1));
				dp.setDeviceName2(getResources().getString(R.string.fan_name_2));
				dp.setDeviceName3(getResources().getString(R.string.fan_name_3));
				break;
			case 4:
			case 60:
			case 66:
				dp.setDeviceName2(getResources().getString(R.string.dimmer_name));
				break;
			case 1:
			case 57:
			case 161:
				dp.setDeviceName2(getResources().getString(R.string.light_name));
				break;
			case 6:
			case 62:
				dp.setDeviceName2(getResources().getString(R.string.irrepeater));
				break;
			case 22:
				dp.setDeviceName2("Light bands");
				break;
			case 20:
				dp.setDeviceName2("Lock");
				break;
			case 32:
			case 88:
				dp.setDeviceName2(getResources().getString(R.string.finger));
				break;
			case 65:
				dp.setDeviceName1(getResources().getString(R.string.scene_switch_name1));
				dp.setDeviceName2(getResources().getString(R.string.scene_switch_name2));
				dp.setDeviceName3(getResources().getString(R.string.scene_switch_name3));
				break;
			case 31:
			case 87:
			case 191:
				dp.setDeviceName2(getResources().getString(R.string.boiler_name));
				break;
			default:
				dp.setDeviceName1("Unknow");
				dp.setDeviceName2("Unknow");
				dp.setDeviceName3("Unknow");
				break;
		}
	}
	/**
	 * Returns the stored record for the MAC or creates one. foundCount rises in both cases. A new
	 * record gets the upper-cased MAC, value 1 and state 6, and name 2 is "Lock" when the kind is
	 * 0x14 (20), otherwise "Smart Bulb RGBCW". It is cached only if the DAO save reports success.
	 */
	final Observable findOrCreateSwitch(String deviceMac,int deviceKind){
		com.oblator.model.Switch dp= SwitchDao.getInstance().getSwitchByMac(deviceMac);
		foundCount++;
		if(null == dp) {
			dp = new com.oblator.model.Switch();
			dp.setSwtichMac(deviceMac.toUpperCase());
			dp.setSwitchValue(1);
			dp.setSwtichKind(deviceKind);
			dp.setGroupKind(0);
			dp.setNeedUpdate(1);
			dp.setSwitchName2(deviceKind == 0x14 ? "Lock" : "Smart Bulb RGBCW");
			dp.setSwtichState(6);
			if (SwitchDao.getInstance().saveSwitch(dp)) {
				DeviceUtils2.cacheSwitch(app,dp);
			}
			foundNewDevice = true;
			return Observable.just(dp);
		}
		return Observable.just(dp);
	}


	@Override
	public final void onSwitchUpdated(Switch swtch) {
		new StringBuilder().append("onDeviceFoundThread:").append(swtch.getDeviceId())
				.append(",kind:").append(swtch.getDeviceKind());
		DeviceUtils.init();
		if(exiting) return;
		com.oblator.model.Switch dp= SwitchDao.getInstance().getSwitchByMac(swtch.getDeviceId());
		if(dp!=null) {
			// A device already stored as kind 7 and reported again as kind 7 is ignored entirely:
			// it is not counted and the title is not refreshed. Reported as 82, the old row is
			// deleted and replaced.
			if(dp.getSwtichKind()== swtch.getDeviceKind()) return;
			// Names are filled on the incoming object first, so the copied name fields carry the
			// defaults for the new kind.
			setDeviceNames(swtch);
			SwitchDao.getInstance().deleteSwitch(dp.getSwtichMac());
			dp = new com.oblator.model.Switch();
			dp.setSwtichMac(swtch.getDeviceId());
			dp.setSwitchValue(swtch.getDeviceValue());
			dp.setSwtichKind(swtch.getDeviceKind());
			dp.setGroupKind(0);
			dp.setNeedUpdate(1);
			dp.setSwitchName1(swtch.getDeviceName1());
			dp.setSwitchName2(swtch.getDeviceName2());
			dp.setSwitchName3(swtch.getDeviceName3());
			dp.setSwtichState(swtch.getDeviceState());
			dp.setHostId(swtch.getHostId());
			dp.setPanId(swtch.getPanId());

			if (SwitchDao.getInstance().saveSwitch(dp)) {
				DeviceUtils2.cacheSwitch(app, dp);
			}
		} else {
			setDeviceNames(swtch);
			dp = new com.oblator.model.Switch();
			dp.setSwtichMac(swtch.getDeviceId());
			dp.setSwitchValue(swtch.getDeviceValue());
			dp.setSwtichKind(swtch.getDeviceKind());
			dp.setNeedUpdate(1);
			dp.setGroupKind(0);
			dp.setSwtichState(swtch.getDeviceState());
			dp.setHostId(swtch.getHostId());
			dp.setPanId(swtch.getPanId());
			dp.setSwitchName1(swtch.getDeviceName1());
			dp.setSwitchName2(swtch.getDeviceName2());
			dp.setSwitchName3(swtch.getDeviceName3());
			if (SwitchDao.getInstance().saveSwitch(dp)) {
				DeviceUtils2.cacheSwitch(app, dp);
			}
		}

		// Captured in a local so the lambda posted below can read it.
		int kind = swtch.getDeviceKind();
		foundNewDevice =true;
		// The lock guards only the posting; the lambda itself runs later on the main thread.
		synchronized (this){
		// count the found device under its kind group and reveal that group
		runOnUiThread(() -> {
			// The first matching group wins, so a kind that also satisfies a later test is counted
			// only once. A kind that matches no group is still saved but left uncounted.
			if (DeviceUtils2.isStateKind(kind)) {
				deviceCounts[0]++;
				// Layouts are revealed with the slide animation only while still INVISIBLE, so
				// later finds in the same group just update the number.
				if (lightLayout.getVisibility() == View.INVISIBLE) {
					lightLayout.startAnimation(flashAnimation);
					lightLayout.setVisibility(View.VISIBLE);
				}
				lightNum.setText("" + deviceCounts[0]);
				foundCount++;
			} else if (kind == 82 || kind == 7 || kind == 33 || kind == 14
					|| kind == 63 || kind == 70) {
				deviceCounts[1]++;
				if (socketLayout.getVisibility() == View.INVISIBLE) {
					socketLayout.startAnimation(flashAnimation);
					socketLayout.setVisibility(View.VISIBLE);
				}
				socketNum.setText("" + deviceCounts[1]);
				foundCount++;
			} else if (DeviceUtils2.isSensorAltKind(kind)) {
				deviceCounts[2]++;
				if (dimmerLayout.getVisibility() == View.INVISIBLE) {
					dimmerLayout.startAnimation(flashAnimation);
					dimmerLayout.setVisibility(View.VISIBLE);
				}
				dimmerNum.setText("" + deviceCounts[2]);
				foundCount++;
			} else if (kind == 8 || kind == 80 || kind == 16
					|| kind == 64 || kind == 72 || kind == 168) {
				deviceCounts[3]++;
				if (curtainLayout.getVisibility() == View.INVISIBLE) {
					curtainLayout.startAnimation(flashAnimation);
					curtainLayout.setVisibility(View.VISIBLE);
				}
				curtainNum.setText("" + deviceCounts[3]);
				foundCount++;
			} else if (kind == 31 || kind == 104 || kind == 87 || kind == 191) {
				deviceCounts[4]++;
				if (pentouLayout.getVisibility() == View.INVISIBLE) {
					pentouLayout.startAnimation(flashAnimation);
					pentouLayout.setVisibility(View.VISIBLE);
				}
				pentouNum.setText("" + deviceCounts[4]);
				foundCount++;
			}

			 else if (kind == 5 || kind == 19 || kind == 61 || kind == -1 || kind == 78) {
				deviceCounts[5]++;
				if (fengsanLayout.getVisibility() == View.INVISIBLE) {
					fengsanLayout.startAnimation(flashAnimation);
					fengsanLayout.setVisibility(View.VISIBLE);
				}
				fengsanNum.setText("" + deviceCounts[5]);
				foundCount++;
			} else if (kind == 6 || kind == 62) {
				deviceCounts[6]++;
				if (irLayout.getVisibility() == View.INVISIBLE) {
					irLayout.startAnimation(flashAnimation);
					irLayout.setVisibility(View.VISIBLE);
				}
				irNum.setText("" + deviceCounts[6]);
				foundCount++;
			} else if (kind == 32 || kind == 88) {
				deviceCounts[7]++;
				if (fingerLayout.getVisibility() == View.INVISIBLE) {
					fingerLayout.startAnimation(flashAnimation);
					fingerLayout.setVisibility(View.VISIBLE);
				}
				fingerNum.setText("" + deviceCounts[7]);
				foundCount++;
			} else if (kind == 65 || kind == 79) {
				deviceCounts[8]++;
				if (sceneLayout.getVisibility() == View.INVISIBLE) {
					sceneLayout.startAnimation(flashAnimation);
					sceneLayout.setVisibility(View.VISIBLE);
				}
				sceneNum.setText("" + deviceCounts[8]);
				foundCount++;
			}

			// Runs after every branch, including when no group matched, so the title always
			// reflects foundCount after a callback.
			mTopBar.setTitle(getResources().getString(R.string.search_device) + "(" + foundCount + ")");

		});
		}

	}


	@Override
	public final void onNetworkError() {
		// Shows a message only; the search is neither stopped nor retried.
		showSnackbar(getResources().getString(R.string.connectnet),1);
	}

	@Override
	public final void onSearchEnd() {
	}

	@Override
	public void onError(String errorCode, String errorMsg) {
		// A null code is ignored; "1004" and every other code take the same DeviceUtils.init path,
		// and provisioning is not stopped in either case.
		if(errorCode == null) return;
		switch (errorCode){
			case "1004":
			{
				new StringBuilder().append("startConfigureTuya_error:").append(errorMsg);
				DeviceUtils.init();
			}
			break;
			default:
				new StringBuilder().append("startConfigureTuya_error:").append(errorMsg).append(",s:").append(errorCode);
			DeviceUtils.init();break;
		}
	}

	@Override
	public void onActiveSuccess(DeviceBean devResp) {
		if(devResp == null) return;
		String devId = devResp.devId;
		if(devId == null) return;
		new StringBuilder().append("onActiveSuccess:id:").append(devResp.devId)
				.append(",gwType:").append(devResp.gwType)
				.append(",uiType:").append(devResp.uiType)
				.append(",name:").append(devResp.name)
				.append(",proId:").append(devResp.productId);
		DeviceUtils.init();
		if(exiting||devId==null) return;
		Observable.just(devId).compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribeOn(Schedulers.io()).flatMap(new TuyaSwitchFunc(this,devId,20)).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
					if(result!=null ){
						mTopBar.setTitle(getResources().getString(R.string.search_device) + "(" + foundCount + ")");
						if(radarView!=null) radarView.showFound();
					}
		});
	}

	@Override
	public void onStep(String step, Object data) {
		if(step == null) return;
		switch (step){
			case "device_find":
			{
				new StringBuilder().append("DEVICE_FIND:").append(step);
				DeviceUtils.init();
				break;
			}
			case "device_bind_success":
			{
				new StringBuilder().append("DEVICE_FIND:").append(step).append(",na:");
				DeviceUtils.init();
				break;
			}
				default:break;
		}
		new StringBuilder().append("onStep:").append(step);
		DeviceUtils.init();
	}
	@Override
	protected void onResume() {
		DeviceUtils.init();
		// Cleared so search callbacks are processed again after the screen returns to the
		// foreground.
		exiting = false;
		super.onResume();
	}

	@Override
	protected void onRestart() {
		DeviceUtils.init();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		DeviceUtils.init();
		if (deviceConfigurator != null) {
			deviceConfigurator.stopSearch();
			deviceConfigurator.release();
		}
		if (smartLinker != null) {
			smartLinker.stop();
			smartLinker.setListener(null);
		}
		if(tuyaActivator!=null){
			tuyaActivator.onDestroy();
		}
		// Set so callbacks still in flight return early instead of writing records or touching
		// views.
		exiting=true;
		destroyed = false;
		if (searchTimer != null) {
			// Cancelling the timer stops further SearchProgressRunnable posts to the UI thread.
			searchTimer.cancel();
		}
		if (flashAnimation != null) {
			flashAnimation.cancel();
		}
		if (radarView != null) {
			radarView.release();
		}
		if (lightLayout != null) {
			lightLayout.clearAnimation();
		}
		if (socketLayout != null) {
			socketLayout.clearAnimation();
		}
		if (dimmerLayout != null) {
			dimmerLayout.clearAnimation();
		}
		if (curtainLayout != null) {
			curtainLayout.clearAnimation();
		}
		if (pentouLayout != null) {
			pentouLayout.clearAnimation();
		}
		if (fengsanLayout != null) {
			fengsanLayout.clearAnimation();
		}
		if (irLayout != null) {
			irLayout.clearAnimation();
		}
		if (fingerLayout != null) {
			fingerLayout.clearAnimation();
		}
		if (sceneLayout != null) {
			sceneLayout.clearAnimation();
		}
		DeviceUtils.init();
		super.onDestroy();
	}

	
	final void startSearch(){
		new StringBuilder("startSearch_timezone:").append(CommonUtils.getTimeZoneOffset());
		DeviceUtils.init();
		// The first progress tick comes after 1000 ms, then one every 1500 ms, for every search
		// type.
		searchTimer = new Timer();
		searchTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new SearchProgressRunnable(DeviceSearchActivity.this));
			}
		}, 1000, 1500);
		new StringBuilder("search_type:").append(searchType);
		DeviceUtils.init();
		// Type 4 returns without a controller search. Without a token the screen finishes, and the
		// timer already scheduled is cancelled in onDestroy.
		if(searchType==4){
			if(token==null){
				showSnackbar("token is null",1);
				finish();
				return;
			}
			new StringBuilder("startConfigureTuya:").append(token).append(",wifi_name")
					.append(wifiName).append(",wifipass:").append(wifiPassword);
			DeviceUtils.init();

			// AP mode uses newActivator, otherwise newMultiActivator; this activity receives the
			// callbacks, and the activator is released in onDestroy.
			ActivatorBuilder builder = new ActivatorBuilder()
					.setSsid(wifiName)
					.setContext(this)
					.setPassword(wifiPassword)
					.setActivatorModel(apMode?ActivatorModelEnum.TY_AP:ActivatorModelEnum.TY_EZ)
					.setTimeOut(300l)
					.setToken(token)
					.setListener(this);
			if(apMode){
				tuyaActivator = TuyaHomeSdk.getActivatorInstance().newActivator(builder);
			} else{
				tuyaActivator = TuyaHomeSdk.getActivatorInstance().newMultiActivator(builder);
			}
			if(tuyaActivator!=null) {
				tuyaActivator.start();
			}
			DeviceUtils.init();
			return;
		}
		// Type 5 uses the shared multicast linker instance; if it is already running, the method
		// returns before the controller search starts.
		if(searchType == 5){
			smartLinker = MulticastSmartLinker.getInstance();
			MulticastSmartLinker linker = (MulticastSmartLinker)smartLinker;
			linker.setMixType(2);
			if(smartLinker.isRunning()){
				DeviceUtils.init();
				return;
			} else {
				DeviceUtils.init();
				try{
				smartLinker.setListener(new SmartLinkListener() {
					@Override
					public final void onLinked(SmartLinkedModule module) {
						new StringBuilder("smartLinkerV8_onlinked:").append(module.getMac());
						DeviceUtils.init();
					}
					@Override
					public final void onStart() {
						DeviceUtils.init();
					}

					@Override
					public final void onFinish() {
						DeviceUtils.init();
					}
				});
					DeviceUtils.init();
					// Password is passed before SSID in this call. An exception here is caught and
					// printed, and execution continues to the controller search below.
					smartLinker.start(MYApplication.getAppContext(), wifiPassword, wifiName);
				DeviceUtils.init();
				}catch(Exception ex){
					new StringBuilder("L6_v8_config_err:").append(ex.getMessage());
					DeviceUtils.init();
					ex.printStackTrace();
				}
			}
		}
		DeviceUtils.init();
		// The controller exists only for types 0, 1, 3 and 5 and only once initData's io task has
		// set it; otherwise the search is skipped.
		if (deviceConfigurator != null) {
			deviceConfigurator.startSearch(wifiName, wifiPassword,searchType);
		}
	}

}
