/*
 * Hosts a three-page tab pager (devices, scenes, settings) whose pages cannot be swiped, and
 * drives the load of the user's devices and scenes from the server into local storage. loadDevices
 * guards against overlapping loads, then on an IO thread hands the refresh flag to
 * HomeFragmentFamilyInfoFunc. loadFamilyInfo checks the application's serverAddress against the
 * families the server returns, clears it when no accepted family matches, and calls
 * requestDevices. requestDevices fetches and stores devices, starts a chained scene fetch, and
 * updates the child pages on the main thread. syncHosts sends MQTT and scene commands through
 * MainActivity, at most once per 20 s until updateSwitchInfos re-arms it.
 */
package com.oblator.module.home;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.data.SwitchDao;
import com.oblator.data.SwitchTimerDao;
import com.oblator.adater.HomeAdapter;
import com.oblator.base.RxBaseFragment;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.https.network.httpapi.SceneService;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.model.Automation;
import com.oblator.model.Family;
import com.oblator.model.JSResult;
import com.oblator.model.JSSwitch;
import com.oblator.model.RSSwitchInfo;
import com.oblator.model.Switch;
import com.oblator.model.SwitchTimerInfo;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.NoScrollViewPager;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.swit.oblator.AppInitializer;
import com.oblator.swit.oblator.R;
import com.oblator.utils.CipherUtil;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.HashUtil;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.trello.rxlifecycle.FragmentEvent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends RxBaseFragment{
	/**
	 * Holds the three pages; refreshScenes, updateAutomation, refreshAll and reloadDeviceScenes
	 * read them through getFragments(), with index 0 as the device page and index 1 as the scene
	 * page.
	 */
	private HomeAdapter adapter;
	private DeviceHomeFragment deviceFragment;
	private MainSceneAtuoFragment automationFragment;
	private SettingFragment settingFragment;
	/**
	 * Non-null once the pages exist, so initData builds the pages, adapter and page listener only
	 * on its first call.
	 */
	private Fragment[] fragments;
	/**
	 * Assigned in onLazyLoad; every network, sync and save method reads the user and serverAddress
	 * through it.
	 */
	private MYApplication app;
	/**
	 * Time of the last syncHosts run that found host groups; with hostsLoaded it sets the 20 s
	 * skip window.
	 */
	private long lastLoadTime;

	private boolean tabsReady = false;
	private final String TAG = "HomeFragmentSS";

	public static HomeFragment newInstance(){
		return new HomeFragment();
	}

	@BindView(R.id.tab_layout) TabLayout tabLayout;
	@BindView(R.id.view_pager) NoScrollViewPager viewPager;

	@Override
	public final int getLayoutId() {
		return R.layout.home_fragment_layout;
	}


	@Override
	protected final void initData(Bundle savedInstanceState) {

		// First call only; later calls go straight to initTabList.
		if(fragments == null)
		{
			deviceFragment = DeviceHomeFragment.newInstance();
			automationFragment = MainSceneAtuoFragment.newInstance();
			settingFragment = SettingFragment.newInstance();
			
			fragments = new Fragment[]{deviceFragment,automationFragment,settingFragment};

			adapter = new HomeAdapter(getChildFragmentManager(),getAppContext(),fragments,
					new String[]{getResources().getString(R.string.device_label),getResources().getString(R.string.sence_label),
							getResources().getString(R.string.me)});
			// With three pages, a limit of 2 keeps every page attached whichever tab is shown, so
			// switching tabs does not destroy page state.
			viewPager.setOffscreenPageLimit(2);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(0);
			// Swiping is turned off through NoScrollViewPager; pages then change only through the
			// linked tabs or setCurrentItem calls.
			viewPager.setCanScroll(false);
			new StringBuilder("0:").append(viewPager.getChildAt(0));

			DeviceUtils.init();
			// Only page selection matters here: it repaints the tab icons so the chosen tab shows
			// its "on" drawable.
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageSelected(int position) {
					updateTabIcons(position);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
			});

		}

		// Runs on every initData call, including calls that skipped page creation.
		initTabList();

	}

	private void initTabList()
	{
		new StringBuilder("initTabList======================================").append(getResources().getString(R.string.device_label));

		DeviceUtils.init();
		
			// setupWithViewPager rebuilds the tabs from the adapter's page titles, which drops any
			// icons, so updateTabIcons has to run after it.
			tabLayout.setupWithViewPager(viewPager);

			// First color is for unselected tab text, second for the selected tab.
			tabLayout.setTabTextColors(ContextCompat.getColor(hostActivity, R.color.black_80),
					ContextCompat.getColor(hostActivity, R.color.bg_color_new));

			updateTabIcons(viewPager.getCurrentItem());

		onLazyLoad();
	}

	@Override
	public final void onLazyLoad() {
		new StringBuilder("startLazyLoad_HomeFragment---isPrepard:").append(isDataLoaded).append(",isVisible:").append(isVisibleToUser);
		DeviceUtils.init();
		// Continues only while the base class's isDataLoaded flag is true, then clears it, so
		// later calls return at once until the flag is set again.
		if(isDataLoaded == false)
			return;
		
		isDataLoaded = false;
		// The cast throws ClassCastException if the application object is not a MYApplication.
		app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
	}

	/**
	 * True from the start of loadDevices until showError, resetRequesting, the scene subscriber or
	 * the device error handler clears it.
	 */
	private boolean requesting = false;
	/**
	 * Set from the refresh argument in requestDevices; cleared by syncHosts and by
	 * updateSwitchInfos when isFinish is true.
	 */
	private boolean refreshPending = false;
	/**
	 * Stamped in requestDevices, not in loadDevices, so a load that never reaches requestDevices
	 * leaves the previous stamp (0 at first).
	 */
	private long lastRequestTime = 0;

	public final void loadDevices(final boolean refresh) {

		new StringBuilder("getDeviceFromServer--------------:").append(refresh);
		DeviceUtils.init();

		// A set flag counts only for 20 s after lastRequestTime. Example: stamped 5 s ago, so the
		// indicators are stopped and the call ends; stamped 25 s ago, so the flag is treated as
		// stale and a new load starts.
		if (requesting && System.currentTimeMillis() - lastRequestTime <= 20000) {
			DeviceUtils.init();
			// A request is still running: only stop the loading indicators
			if (deviceFragment != null) {
				deviceFragment.markReady();
				deviceFragment.updateMoreButton();
				deviceFragment.stopRefreshing();
			}
			return;
		}
		// showError also clears requesting and stops the indicators before the snackbar.
		if (!DeviceUtils.isNetworkAvailable()) {
			DeviceUtils.init();
			showError(getResources().getString(R.string.connectnetandcheck));
			return;
		}
		// Set before subscribing, so a second call during this load hits the guard above.
		requesting = true;

		// bindToLifecycle ends the chain with the fragment; the family check and the device
		// request it leads to run on an IO thread.
		Observable.just(true).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
				.flatMap(new HomeFragmentFamilyInfoFunc(this, refresh))
				.subscribe();

	}

	final Observable loadFamilyInfo(boolean refresh) {
		final MYApplication context = app;

		// Without a server address there is no family to check, so devices are requested at once.
		if (context.serverAddress == null) {
			requestDevices(refresh);
		} else {
			JSONObject userJsonObj = new JSONObject();
			userJsonObj.put("method", "query_families");
			userJsonObj.put("uid", context.getUserUid());
			userJsonObj.put("pass", context.getUserPassword());

			// Seconds, not milliseconds; the same value goes into the body and into verCode.
			long ts = System.currentTimeMillis() / 1000;
			userJsonObj.put("time", ts);

			AppInitializer.init();
			// If no cipher instance is returned, the family check is skipped and devices are
			// requested with the current serverAddress.
			CipherUtil cu = CipherUtil.getInstance((char[]) null);
			if (cu == null) {
				DeviceUtils.init();
				requestDevices(refresh);
				return Observable.just(true);
			}

			// verCode is HashUtil.encode of the encrypted bytes of uid followed by the seconds
			// value; for uid "42" and ts 1000 the input is the default-charset bytes of "421000".
			byte[] raw = (context.getUserUid() + ts).getBytes();
			String verCode = HashUtil.encode(cu.encrypt(raw));
			userJsonObj.put("verCode", verCode);

			RequestBody body = RequestBody.create(MediaType.parse("application/json"),
					userJsonObj.toJSONString());

			final UserService service = RetrofitFactory
					.createService(UserService.class);
			// The map step runs on an IO thread; its return value is discarded, and only
			// completion or error reaches the subscribers.
			service.httpRequestForJsonStr(body).compose(bindToLifecycle())
					.subscribeOn(Schedulers.io())
					.map(response -> {
						// Each failure branch below, whether a null response, an unreadable body,
						// a missing or null "body" array or an empty one, clears serverAddress and
						// still requests devices, so the device request goes out with sid "1".
						if (response == null) {
							context.serverAddress = null;
							requestDevices(refresh);
							return null;
						}

						String resJsonStr = null;

						try {
							resJsonStr = response.string();
							new StringBuilder("result:").append(resJsonStr);
							DeviceUtils.init();
						} catch (IOException e) {
							e.printStackTrace();
						}

						if (resJsonStr == null) {
							context.serverAddress = null;
							requestDevices(refresh);
							return null;
						}

						// fastjson parses the body text; a response without a "body" key falls to
						// the final else branch.
						JSONObject respJsonObj = JSONObject
								.parseObject(resJsonStr);
						if (respJsonObj != null
								&& respJsonObj.containsKey("body")) {
							JSONArray jsBodyArray = respJsonObj
									.getJSONArray("body");
							if (jsBodyArray == null) {
								context.serverAddress = null;
								requestDevices(refresh);
								return null;
							}

							int jsBodyCount = jsBodyArray.size();
							if (jsBodyCount > 0) {
								Family family = null;
								JSONObject srvObj = null;
								boolean bexists = false;
								// Each non-null entry becomes a Family. An "agree" key sets
								// needAgree to its inverse, and an entry without the key keeps
								// whatever needAgree a new Family starts with. The loop stops at
								// the first entry that needs no agreement and whose familyId
								// equals serverAddress.
								for (int i = 0; i < jsBodyCount; i++) {
									srvObj = jsBodyArray.getJSONObject(i);

									if (srvObj == null)
										continue;

									String fadminId = srvObj
											.getString("familyId");
									String fname = srvObj
											.getString("familyName");

									family = new Family();
									family.setAdminName(fname);
									family.setAdminUid(fadminId);

									if (srvObj.containsKey("agree")) {
										boolean _hasagree = srvObj
												.getBoolean("agree");
										new StringBuilder("_hasagree:").append(_hasagree)
												.append(",fname:").append(fname);
										DeviceUtils.init();
										family.setNeedAgree(!_hasagree);
									}

									if (!family.isNeedAgree()
											&& fadminId != null
											&& fadminId
													.equals(context.serverAddress)) {
										bexists = true;
										break;
									}
								}

								// Example: serverAddress "F1" and body [{familyId "F1", agree
								// false}] gives needAgree true, so there is no match and
								// serverAddress is cleared before the device request.
								if (!bexists) {
									context.serverAddress = null;
								}

								requestDevices(refresh);
							} else {
								context.serverAddress = null;
								requestDevices(refresh);
							}
						} else {
							context.serverAddress = null;
							requestDevices(refresh);
						}

						return null;
					}).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new HomeFragmentResetAction(this), e -> onLoadError(e));

		}

		// Returned at once; the HTTP call above runs on its own subscription, so the caller's
		// chain does not wait for it.
		return Observable.just(true);
	}

	/**
	 * Called on IO threads from loadFamilyInfo, which is why UI work here is posted with
	 * runOnUiThread or moved with observeOn.
	 */
	private void requestDevices(final boolean refresh) {
		MYApplication context = app;
		// No logged-in user: only the locally stored host groups are sent to the activity, with no
		// network call.
		if (context.getUserUid() == null) {
			List<String>[] hListIds = SwitchDao.getInstance()
					.getHostIdsByPanIdGroups();
			((MainActivity) hostActivity).sendDeviceLists(hListIds);
			return;
		}

		// While showLockScreen is false the call only stops the loading indicators and sets the
		// flag, so the network request happens on a later call; requesting stays set.
		if (!((MainActivity) hostActivity).showLockScreen) {
			((MainActivity) hostActivity).runOnUiThread(() -> {
				if (deviceFragment != null) {
					deviceFragment.markReady();
					deviceFragment.updateMoreButton();
					deviceFragment.stopRefreshing();
				}
			});
			((MainActivity) hostActivity).showLockScreen = true;
			return;
		}

		refreshPending = refresh;

		DeviceUtils.init();
		lastRequestTime = System.currentTimeMillis();
		// The device request uses sid "1" without a server address and "2" with one; the scene
		// request below uses "0" and "1" for the same cases.
		String sid = "1";
		if (context.serverAddress != null) {
			sid = "2";
		}

		if ("get_devices:" + context != null) {
			new StringBuilder("uid:").append(context.getUserUid()).append(", pwd:")
					.append(context.getUserPassword()).append(", type:").append(sid);
		}

		DeviceUtils.init();

		// Tied to the fragment's DESTROY event rather than bindToLifecycle, so the response is
		// still handled while the view is only paused.
		RetrofitFactory.createService(DeviceService.class)
				.getDevices("get_devices", context.getUserUid(),
						context.getUserPassword(), context.serverAddress, sid)
				.compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeOn(Schedulers.io())
				.flatMap(jsResult -> {
					MYApplication context2 = app;
					// The user is read again when the response arrives; if it is gone, a null
					// result flows on and the subscriber shows the generic error.
					if (context2.getUserUid() == null) {
						DeviceUtils.init();
						return Observable.just((JSResult) null);
					}

					new StringBuilder("get_devices:").append(JSON.toJSONString(jsResult))
							.append("Thread:").append(Thread.currentThread().getName());
					DeviceUtils.init();

					if (jsResult == null) {
						return Observable.just((JSResult) null);
					}

					// On result 0, devices are saved on this IO thread, then scenes are fetched on
					// a separate subscription that is not returned, so the device page update
					// below can run before scenes finish.
					if (jsResult.getResult() == 0) {

						saveSwitchList(jsResult);

						String sid2 = "0";
						if (context2.serverAddress != null) {
							sid2 = "1";
						}

						RetrofitFactory.createService(SceneService.class)
								.getScenes("get_all_scenes",
										context2.getUserUid(),
										context2.getUserPassword(),
										context2.serverAddress, sid2)
								.compose(bindUntilEvent(FragmentEvent.DESTROY))
								.subscribeOn(Schedulers.io()).flatMap(it -> {
									// A null scene response clears requesting here and is passed
									// on so the main-thread subscriber returns early.
									if (it == null) {
										requesting = false;
										return Observable.just(it);
									}

									new StringBuilder("load_scene:").append(JSON.toJSONString(it));
									DeviceUtils.init();

									// Scenes are stored on the IO thread; the main-thread
									// subscriber then reloads the device page's scenes and the
									// scene page, and only then clears requesting.
									MainSceneFragment.saveScenesToDb(it);
									return Observable.just(it);
								}).observeOn(AndroidSchedulers.mainThread())
								.subscribe(it -> {
									if (it == null) {
										return;
									}

									reloadDeviceScenes();

									refreshScenes(false);

									requesting = false;
								}, new HomeFragmentResetRequestingAction(this));
					}

					return Observable.just(jsResult);
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
					// The null result from the user or response checks above ends here; showError
					// also clears requesting.
					if (result == null) {
						showError(getResources().getString(R.string.never_know_error));
						return;
					}

					int code = result.getResult();
					// On code 0 requesting stays set until the scene chain ends. Codes other than
					// 0, 1, 10 and 20 make no UI change and leave requesting set, so loadDevices
					// waits out the 20 s window.
					if (code == 0) {

						if (deviceFragment != null) {
							deviceFragment.showTitleLoading();
							deviceFragment.markReady();
							deviceFragment.onDevicesUpdated(null, true);
						}

						refreshUserIcon();
						markSettingUpdate();
					} else if (code == 10) {
						showError(getResources().getString(R.string.user_not_exist));
					} else if (code == 1) {
						// The null message clears requesting and the indicators without a
						// snackbar, before the blocking relogin dialog.
						showError(null);
						// Not cancelable by back press or outside touch; the confirm button is the
						// only way out and it sends the push logout.
						final LoadingDialog loadingDialog = new LoadingDialog(
								getActivity(), 10);
						loadingDialog.setCanceledOnTouchOutside(false);
						loadingDialog.setCancelable(false);
						loadingDialog
								.setContentText(getResources()
										.getString(R.string.relogin_tip))
								.setConfirmText(getResources().getString(
										R.string.sure))
								.setConfirmClickListener(new LoadingDialog.DialogClickListener() {
									@Override
									public void onClick(LoadingDialog dailog) {
										loadingDialog.dismiss();
										((MainActivity) hostActivity)
												.sendPushLogout();
									}
								}).show();
					} else if (code == 20) {
						// system time error
						showError(getResources().getString(R.string.never_know_error));
						// Code 20 gets the generic error snackbar plus a non-cancelable dialog
						// whose only action dismisses it.
						QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(hostActivity);

						builder.setTitle(
								hostActivity.getResources().getString(
										R.string.system_time_error_title))
								.setMessage(hostActivity
										.getResources()
										.getString(
												R.string.system_time_error_tip))
								.addAction(0, getResources().getString(R.string.softkey_ok), 2, new QMUIDialogAction.ActionListener() {
									@Override
									public void onClick(QMUIDialog dialog, int index) {
										dialog.dismiss();
									}
								})
								.setCancelable(false)
								.setCanceledOnTouchOutside(false).create(R.style.QMUI_Dialog).show();
					}

				}, error -> {
					// Cleared before onLoadError, because onLoadError does not touch requesting.
					requesting = false;
					onLoadError(error);
				});

	}

	/**
	 * Package-private so helper classes in this package can clear the in-flight flag.
	 */
	final void resetRequesting() {
		requesting = false;
	}

	/**
	 * Ends the family check; the device request it started clears the in-flight state itself.
	 */
	static void reset() {
		DeviceUtils.init();
	}

	/**
	 * Hides the tab bar and switches to full screen in landscape.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			tabLayout.setVisibility(View.GONE);
			// Landscape mode
			hostActivity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else{
			// The mask is FLAG_FULLSCREEN, so setFlags changes only that bit: it clears full
			// screen, and the FORCE_NOT_FULLSCREEN value falls outside the mask.
			hostActivity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			tabLayout.setVisibility(View.VISIBLE);
		}

		super.onConfigurationChanged(newConfig);
	}

	public final void refreshScenes(boolean performedClick) {
		// adapter is null until initData has run; index 1 must hold the scene page or the cast
		// fails.
		if (adapter == null)
			return;
		Fragment[] fragments = adapter.getFragments();

		if (fragments != null) {
			MainSceneAtuoFragment sceneFragment = (MainSceneAtuoFragment) fragments[1];
			sceneFragment.loadData(performedClick);
		}
	}

	public final void updateAutomation(Automation remote, int position) {
		if (adapter == null)
			return;

		Fragment[] fragments = adapter.getFragments();

		if (fragments != null) {
			MainSceneAtuoFragment sceneFragment = (MainSceneAtuoFragment) fragments[1];
			sceneFragment.updateAutomation(remote, position);
		}
	}

	/**
	 * Reloads both pages from local data with no network call: the device page with hostId null
	 * and flag false, then its scenes, then the scene page.
	 */
	public final void refreshAll() {
		if (deviceFragment != null) {
			deviceFragment.showTitleLoading();
		}
		Fragment[] fragments = adapter.getFragments();
		if (fragments != null) {
			// Taken from the adapter, not from the field of the same name.
			DeviceHomeFragment deviceFragment = (DeviceHomeFragment) fragments[0];
			deviceFragment.markReady();
			deviceFragment.onDevicesUpdated(null, false);

			deviceFragment.reloadScenes();

			MainSceneAtuoFragment sceneFragment = (MainSceneAtuoFragment) fragments[1];
			sceneFragment.loadData(false);
		}
	}

    public final boolean canOperate() {

        // With no device page yet there is nothing to block, so operations are allowed.
        if (deviceFragment == null) {
            return true;
        }

        return deviceFragment.canOperate();
    }

    public final void refreshDevices(String hostId) {
        if (deviceFragment != null) {
            deviceFragment.showTitleLoading();
            deviceFragment.markReady();
            deviceFragment.onDevicesUpdated(hostId, false);
        }
    }

    public final void resetPage() {
        if (deviceFragment != null) {
            deviceFragment.resetCurrentPage(0);
        }
    }

    public final void selectDevicesTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    public final void selectFirstTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    public final void markSettingUpdate() {
        if (settingFragment != null) {
            settingFragment.markUpdate(true);
        }
    }

	public final void loadHomeData() {
		MYApplication context = app;
		// Without a logged-in user there is nothing to subscribe to; otherwise the sync work is
		// handed to HomeFragmentSyncHostsAction on an IO thread.
		if (context.getUserUid() == null) {
			return;
		}
		Observable.just(true).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeOn(Schedulers.io()).doOnNext(new HomeFragmentSyncHostsAction(this)).subscribe();
	}

	/**
	 * Set by syncHosts when host groups are found; updateSwitchInfos clears it so the next sync
	 * runs at once.
	 */
	private boolean hostsLoaded = false;

	final void syncHosts() {
		long currentTime = System.currentTimeMillis();
		// Skip if hosts already loaded and within 20s
		if (hostsLoaded && currentTime - lastLoadTime <= 20000) {
			refreshPending = false;
			return;
		}

		// Offline marking happens before the host groups are read and sent.
		SwitchDao.getInstance().markOfflineSwitches();

		List<String>[] hListIds = SwitchDao.getInstance()
				.getHostIdsByPanIdGroups();
		DeviceUtils.init();

		MYApplication context = app;
		if (context.getUserUid() != null) {
			// MQTT targets: with a server address, the uid and that address; otherwise the stored
			// admin ids with the uid appended (admins [A, B] give [A, B, uid]); with no admin ids,
			// the uid alone.
			if (context.serverAddress != null) {
				((MainActivity) hostActivity).sendMqttCommands(new String[]{
						context.getUserUid(), context.serverAddress});
			} else {
				List<String> adminIds = SwitchDao
						.getInstance().getAdminIds();
				if (adminIds != null && adminIds.size() > 0) {
					adminIds.add(context.getUserUid());
					String[] hListIds2 = new String[adminIds.size()];
					hListIds2 = adminIds.toArray(hListIds2);
					((MainActivity) hostActivity).sendMqttCommands(hListIds2);
				} else {
					((MainActivity) hostActivity).sendMqttCommand(context
							.getUserUid());
				}
			}
		}

		((MainActivity) hostActivity).sendDeviceLists(hListIds);

		// Only the first two groups get a scene command, each under its index. Example: groups
		// [[h1], [], [h2, h3]] send (0, [h1]); the empty group still advances pos, so the third is
		// never sent.
		if (hListIds != null && hListIds.length > 0) {
			hostsLoaded = true;
			lastLoadTime = currentTime;
			int pos = 0;
			for (List<String> hosts : hListIds) {
				new StringBuilder("host_server_index:").append(pos);

				if (pos >= 2) {
					break;
				}

				if (hosts != null && hosts.size() > 0) {
					new StringBuilder("host_server_index2:").append(pos);
					String[] hListIds2 = new String[hosts.size()];
					hListIds2 = hosts.toArray(hListIds2);

					((MainActivity) hostActivity).sendSceneCommand(pos,
							hListIds2);
				}

				pos++;
			}
		} else {
			// No groups found: hostsLoaded is left as it was, so the next call does not skip.
			refreshPending = false;
		}
	}

	public final void reloadDeviceScenes() {
		if (adapter == null)
			return;
		Fragment[] fragments = adapter.getFragments();

		if(fragments != null && fragments.length > 0) {
			DeviceHomeFragment deviceFragment = (DeviceHomeFragment) fragments[0];

			deviceFragment.reloadScenes();

		}
	}

	public final void applyFilter(String type) {
		if(deviceFragment != null)
			deviceFragment.applyFilter(type);
	}

	public final void removeDevice(String mac){
		if(deviceFragment != null)
			deviceFragment.removeDevice(mac);
	}

	public final void applyControlState(Object state, boolean backup) {
		// The arg1 check comes first: a message with arg1 12 goes to both pages with code 2 even
		// if what is 1. A what of 1 goes only to the scene page, and anything else, including
		// non-Message states, goes to the device page.
		if (state != null && state instanceof Message) {
			Message msg = (Message) state;
			if (msg.arg1 == 12)
			{
				if (automationFragment != null)
					automationFragment.showMessage(null, 2);

				if (deviceFragment != null)
					deviceFragment.showStatusMessage(null, 2);
				return;
			} else if (msg.what == 1) {
				if (automationFragment != null)
					automationFragment.dispatchMessage(msg);
				return;
			}
		}

		if (deviceFragment != null)
			deviceFragment.applyControlState(state, backup);
	}

	public final void applySearchText(String search_text) {
		if(deviceFragment != null)
			deviceFragment.applySearchText(search_text);
	}

	public final void updateSwitchInfos(List<RSSwitchInfo> infos, boolean isFinish) {
		new StringBuilder("isFinish:").append(isFinish);
		DeviceUtils.init();
		// A finished batch only clears refreshPending; a partial batch pushes its states to the
		// device page.
		if (isFinish) {
			refreshPending = false;
		} else {
            if (deviceFragment != null) {
                deviceFragment.updateSwitchStates(infos);
            }
		}

		// Let the next syncHosts call run again
		hostsLoaded = false;
	}

	public final void refreshOnResume() {
		MYApplication context = app;
		// A logged-in user gets a full network load; without one the pages and user icon are
		// refreshed from local data.
		if (context.getUserUid() != null) {
			if (deviceFragment != null) {
				deviceFragment.showTitleLoading();
			}
			loadDevices(false);
		} else {
			refreshAll();
			refreshUserIcon();
		}
	}

	public final void refreshUserIcon() {
		if (deviceFragment != null) {
			deviceFragment.loadUserIcon();
		}
	}

	/**
	 * Stops the device page's indicators, reloads the user icon and shows the network snackbar.
	 */
	private void onLoadError(Throwable throwable) {
		new StringBuilder("throwable,error;")
				.append(throwable == null ? "null" : throwable.getMessage());
		DeviceUtils.init();

		if (deviceFragment != null) {
			deviceFragment.markReady();
			deviceFragment.updateMoreButton();
			deviceFragment.stopRefreshing();
		}

		refreshUserIcon();

		((MainActivity) hostActivity).showSnackbar(getResources().getString(R.string.connectnetandcheck),2);
	}

	public final void showError(String message) {
		// Clears the in-flight flag first, so any path through here lets the next loadDevices
		// start at once.
		requesting = false;
		if (deviceFragment != null) {
			deviceFragment.markReady();
			deviceFragment.updateMoreButton();
			deviceFragment.stopRefreshing();
		}
		if (message != null) {

			((MainActivity) hostActivity).showSnackbar(message,2);
		}
	}

	private void updateTabIcons(int position) {
		MainActivity.prepare();
		// Each of the first three tabs gets its on or off drawable by whether its index equals
		// position (position 1 gives device off, scene on, setting off); any further tab loses its
		// icon.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			switch (i) {
				case 0:
					TabLayout.Tab deviceTab = tabLayout.getTabAt(i);

					Drawable deviceDraw = position == i ? getResources().getDrawable(R.drawable.device_on) : getResources().getDrawable(R.drawable.device_off);

					deviceTab.setIcon(deviceDraw);

					break;
				case 1:
					TabLayout.Tab senceTab = tabLayout.getTabAt(i);

					Drawable senceDraw = position == i ? getResources().getDrawable(R.drawable.scene_on) : getResources().getDrawable(R.drawable.scene_off);
					senceTab.setIcon(senceDraw);

					break;

				case 2:
					TabLayout.Tab mineTab = tabLayout.getTabAt(i);
					Drawable mineDraw = position == i ? getResources().getDrawable(R.drawable.setting_on) : getResources().getDrawable(R.drawable.setting_off);
					mineTab.setIcon(mineDraw);
					break;

				default:
					tabLayout.getTabAt(i).setIcon(null);
					break;
			}
		}
	}

	private void saveSwitchList(JSResult result)
	{
		// Runs on an IO thread inside the device request chain.
		DeviceUtils.init();

		MYApplication context = app;
		if(context.getUserUid() == null)
		{
			DeviceUtils.init();
			return;
		}

		// Runs before any new row is saved.
		SwitchDao.getInstance().deleteNotNeedUpdateSwitches();

		List<JSSwitch> switchList = result.getSwitchList();
		if ((switchList != null) && (switchList.size() > 0)) {

			for (JSSwitch jsswitch : switchList) {
				int switch_kind = jsswitch.getSwitchKind();

				// Kind 10 entries are dropped here, before the MAC and kind checks.
				if (switch_kind == 10)
					continue;

				String switch_mac = jsswitch.getSwitchMac();

				if (switch_mac == null) {
					continue;
				}

				// Only kinds that pass one of the DeviceUtils2 tests, or equal 20, are stored.
				if (!(DeviceUtils2.isSensorKind(switch_kind)
						|| DeviceUtils2.isRelayKind(switch_kind)
						|| DeviceUtils2.isControllableKind(switch_kind)
						|| DeviceUtils2.isHiddenKind(switch_kind)
						|| switch_kind == 10
						|| switch_kind == 20))
					continue;

				Switch saveSwitch1 = new Switch();
				// Stored upper-case; the same key is used for the device page map lookup and for
				// updateSwitch.
				saveSwitch1.setSwtichMac(switch_mac.toUpperCase());
				saveSwitch1.setPanId(jsswitch.getPanId());
				saveSwitch1.setVersion(jsswitch.getVersion());
				saveSwitch1.setSwtichKind(switch_kind);

				String groupName = jsswitch.getGroupName();
				// Controllable kinds take a fixed state: alarm kinds below version 10122 get 6
				// (10121 gives 6, 10122 keeps the server state), other controllable kinds get 7.
				// The value comes from the device page's in-memory map, not from the server.
				if (DeviceUtils2.isControllableKind(switch_kind)) {
					if(DeviceUtils2.isAlarmKind(switch_kind)) {
						if (saveSwitch1.getVersion() < 10122)
							saveSwitch1.setSwtichState(6);
						else
							saveSwitch1.setSwtichState(jsswitch.getSwitchState());
					}
					else {
						saveSwitch1.setSwtichState(7);
					}
					if (deviceFragment != null) {
						HashMap<String, Switch> switchMap = deviceFragment.getSwitchMap();
						if (switchMap != null) {
							if(switchMap.containsKey(saveSwitch1.getSwtichMac())) {
								Switch switch1 = switchMap.get(saveSwitch1.getSwtichMac());
								if(switch1 != null)
									saveSwitch1.setSwitchValue(switch1.getSwitchValue());
							}
						}
					}

				} else {
					saveSwitch1.setSwitchValue(jsswitch.getSwitchValue());
					saveSwitch1.setSwtichState(jsswitch.getSwitchState());
					saveSwitch1.setLockFlag(jsswitch.getLockFlag());
					saveSwitch1.setTimerFlag(jsswitch.getTimerFlag());

					saveSwitch1.setNightMode(jsswitch.getNightMode());
					saveSwitch1.setGreenMode(jsswitch.getGreenMode());
				}
                saveSwitch1.setSwitchName1(jsswitch.getSwitchName1());
                saveSwitch1.setSwitchName2(jsswitch.getSwitchName2());
                saveSwitch1.setSwitchName3(jsswitch.getSwitchName3());
				if (jsswitch.getSwitchMac().equals("2015040951")) {
					new StringBuilder("lock:").append(jsswitch.getLockFlag());
					DeviceUtils.init();
				}

				if (jsswitch.getSwitchMac().equals("BCDDC2C8388C")) {
					new StringBuilder("name1:").append(jsswitch.getSwitchName1())
							.append(",host:").append(jsswitch.getHostId());
					DeviceUtils.init();
				}

				saveSwitch1.setGroupKind(jsswitch.getGroupKind());

				// Without a server address, the group name is stored only when power is 0;
				// otherwise the Switch keeps its default.
				if (context.serverAddress != null
						|| jsswitch.getPower() == 0) {

					saveSwitch1.setGroupName(jsswitch.getGroupName());
				}

				new StringBuilder("insert_mac:").append(jsswitch.getSwitchMac())
						.append(",imgUrl1:").append(jsswitch.getImgUrl1()).append(",imgUrl2:")
						.append(jsswitch.getImgUrl2());
				DeviceUtils.init();
				saveSwitch1.setImgUrl(jsswitch.getImgUrl());
				saveSwitch1.setImgUrl1(jsswitch.getImgUrl1());
				saveSwitch1.setImgUrl2(jsswitch.getImgUrl2());
				saveSwitch1.setImgUrl3(jsswitch.getImgUrl3());
				saveSwitch1.setHostId(jsswitch.getHostId());
				saveSwitch1.setServerIp(jsswitch.getServerIp());
                saveSwitch1.setPermit(jsswitch.getPower());
                saveSwitch1.setPushFlag(jsswitch.getPushFlag());
                saveSwitch1.setAdminId(jsswitch.getAdminId());

				// Non-numeric or missing image ids leave the Switch's default image kind.
				if (jsswitch.getImgId() != null
						&& DeviceUtils.isNumeric(jsswitch.getImgId())) {
					int remoteImgId = Integer.parseInt(jsswitch.getImgId());
					saveSwitch1.setImageKind(remoteImgId);
				}

				if ((jsswitch.getImgId1() != null)
						&& (DeviceUtils.isNumeric(jsswitch.getImgId1()))) {

					int imgId1 = Integer.parseInt(jsswitch.getImgId1());

					// Image ids are range-checked by kind: state kinds keep 0–49, scene kinds keep
					// 0 or 50–56, anything else becomes 0 (57 for a scene kind becomes 0, 52
					// stays). Other kinds keep the parsed value.
					if (DeviceUtils2.isStateKind(switch_kind)) {
						if(imgId1 < 0 || imgId1 > 49) {
							imgId1 = 0;
						}
					}
					else if(DeviceUtils2.isSceneKind(switch_kind)) {
						if(imgId1 != 0 && (imgId1 < 50 || imgId1 > 56)) {
							imgId1 = 0;
						}
					}
					saveSwitch1.setImageId1(imgId1);
				}

				if ((jsswitch.getImgId2() != null)
						&& (DeviceUtils.isNumeric(jsswitch.getImgId2()))) {
					int imgId2 = Integer.parseInt(jsswitch.getImgId2());
					// Same range rule as imgId1.
					if (DeviceUtils2.isStateKind(switch_kind)) {
						if(imgId2 < 0 || imgId2 > 49) {
							imgId2 = 0;
						}
					}
					else if(DeviceUtils2.isSceneKind(switch_kind)) {
						if(imgId2 != 0 && (imgId2 < 50 || imgId2 > 56)) {
							imgId2 = 0;
						}
					}
					saveSwitch1.setImageId2(imgId2);
				}

				if ((jsswitch.getImgId3() != null)
						&& (DeviceUtils.isNumeric(jsswitch.getImgId3()))) {

					int imgId3 = Integer.parseInt(jsswitch.getImgId3());
					// Same range rule as imgId1.
					if (DeviceUtils2.isStateKind(switch_kind)) {
						if(imgId3 < 0 || imgId3 > 49) {
							imgId3 = 0;
						}
					}
					else if(DeviceUtils2.isSceneKind(switch_kind)) {
						if(imgId3 != 0 && (imgId3 < 50 || imgId3 > 56)) {
							imgId3 = 0;
						}
					}
					saveSwitch1.setImageId3(imgId3);
				}

				// A failed save is treated as an existing row and updated by MAC; a successful
				// save also creates a timer record with all timer fields zero.
				boolean ret = SwitchDao.getInstance().saveSwitch(saveSwitch1);
				if (!ret) {
					SwitchDao.getInstance()
							.updateSwitch(saveSwitch1.getSwtichMac(),
									saveSwitch1);
				} else {
					SwitchTimerDao.getInstance().saveOrUpdateTimer(
							new SwitchTimerInfo(saveSwitch1.getSwtichMac(), 0,
									0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
				}
			}
		}
	}

}
