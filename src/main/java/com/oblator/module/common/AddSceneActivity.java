/*
 * Creates or edits a named scene, which is a name, one of eighteen raw pictures, a show-on-home
 * flag and a map of switches with their stored values. initData looks the name up in SceneDao to
 * choose add or edit mode, then runs an enter animation whose end makes the screen editable and
 * calls onNetworkAvailable. That call loads the scene's details into switchMap and its IR entries
 * into the shared CommonUtils.sceneDetailCache. uploadToServer posts the scene and, on success,
 * rewrites the local tables before showBindNotices asks, per bound switch button, whether to carry
 * the scene name over. Answers go out as a raw command with reply polling or as an MQTT message,
 * and come back through onMessage and onAck. pendingCount tracks the open notices, and the
 * activity finishes with a result once it reaches zero; deletion ends on the same notice path.
 */
package com.oblator.module.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblator.adater.DeviceNewListAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SceneDao;
import com.oblator.data.SceneDetailDao;
import com.oblator.data.SceneIrDao;
import com.oblator.data.SwitchDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.jpush.CommonUtils;
import com.oblator.model.JSIRScene;
import com.oblator.model.JSResult;
import com.oblator.model.JSScene;
import com.oblator.model.JSSceneDetail;
import com.oblator.model.Scene;
import com.oblator.model.SceneDetail;
import com.oblator.model.SceneIRDetail;
import com.oblator.model.SceneSwitchBind;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.seekbar.Toaster;
import com.oblator.swit.oblator.AppInitializer;
import com.oblator.swit.oblator.ChangeScenePicTivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.PhotoHelper;
import com.oblator.utils.views.EasyTransition;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Passing this activity to initMqttClient makes it the listener for MQTT state; onTopicResult and
 * onTimeout are left empty, so only messages, acks and failures change anything here.
 */
public class AddSceneActivity extends RxBaseActivity implements MqttUtils.MqttStateListener {

	private final String tag = "AddSceneAcTTTT";
	@BindView(R.id.toolbar)
	MyTopBar mTopBar;
	@BindView(R.id.scene_add_layout)
	RelativeLayout addLayout;
	@BindView(R.id.scene_name)
	TextView nameEdit;
	@BindView(R.id.scene_icon_edit)
	ImageView iconImg;
	@BindView(R.id.scene_show_in_home)
	android.widget.Switch showHomeImg;
	@BindView(R.id.scene_add_device)
	ImageView addDeviceImg;
	private boolean nameChanged = false;
	/**
	 * Set from the stored scene in edit mode or through setShowHome, and sent to the server as 1
	 * or 0 by uploadToServer.
	 */
	private boolean showHome = false;
	
	@BindView(R.id.scene_delete)
	TextView sceneDeleteText;
	
	@BindView(R.id.scene_name_layout)
	LinearLayout sceneNameLayout;
	@BindView(R.id.scene_icon_layout)
	LinearLayout sceneIconLayout;
	@BindView(R.id.scene_show_home_layout)
	RelativeLayout showHomeLayout;
	/**
	 * Filled on the io thread by onNetworkAvailable; the shared cache, not this list, is what
	 * later gets uploaded.
	 */
	private List<SceneIRDetail> sceneIrDetails = null;
	/**
	 * Stored scene with the name from the intent, or null in add mode; edit mode reads its old
	 * name for renames and its server id for switch bindings.
	 */
	private Scene existingScene = null;
	@BindView(R.id.scene_icon)
	QMUIRadiusImageView imgView;
	/**
	 * Also returned to the caller as the "type" extra, together with "name" and "update".
	 */
	int sceneMode = 0; // 0 添加 1 编辑（已有的mode）
	/**
	 * Stays null for a new scene until the name dialog is confirmed; uploadScene opens that dialog
	 * while it is null.
	 */
	String sceneName = null;
	/**
	 * Position in scenePicIds; uploaded as a string image id and stored locally as an int.
	 */
	private int picIndex ;
	@BindView(R.id.scene_img)
	RelativeLayout sceneImg;
	@BindView(R.id.scene_add_l6_learn)
	RelativeLayout sceneStudyLayout;
	/**
	 * Static, so it is shared by every instance in the process and hands new scenes the pictures
	 * in turn.
	 */
	private static int nextPicIndex = 0;
	/**
	 * Keeps the enter animation from being started twice.
	 */
	private boolean animationStarted = false;
	/**
	 * Guards the enter animation's end listener so the reveal chain runs only once.
	 */
	boolean animationDone = false;
	/**
	 * Makes the exit animation in onBackPressed run once; later back presses do nothing.
	 */
	private boolean exiting = false;
	/**
	 * False until the whole enter animation chain ends; most click handlers, back key handling,
	 * cancelEdit and uploadScene return early while it is false.
	 */
	boolean editable = false;
	@BindView(R.id.scene_root_view)
	LinearLayout rootView;
	/**
	 * Created lazily by resendSwitchStates; onResume re-attaches it only if it already exists.
	 */
	private AppInitializer switchController;
	/**
	 * Keyed by switch MAC; each Switch carries the value it should take in this scene. Filled from
	 * the database or replaced by the GroupEditActivity result.
	 */
	private HashMap<String,Switch> switchMap;
	/**
	 * Eighteen entries, so a valid picIndex is 0 to 17.
	 */
	private int[] scenePicIds = {R.raw.scenepic1,R.raw.scenepic2,R.raw.scenepic3,
			R.raw.scenepic4,R.raw.scenepic5,R.raw.scenepic6,
			R.raw.scenepic7,R.raw.scenepic8,R.raw.scenepic9,
			R.raw.scenepic10,R.raw.scenepic11,R.raw.scenepic12,
			R.raw.scenepic13,R.raw.scenepic14,R.raw.scenepic15,
			R.raw.scenepic16,R.raw.scenepic17,R.raw.scenepic18};
	private TranslateAnimation slideDownAnim;
	private TranslateAnimation slideUpAnim;
	private int startY = 0;
	private int offset = 0;
	private ScaleAnimation scaleInAnim;
	private ScaleAnimation scaleOutAnim;
	private TranslateAnimation slideInAnim;
	private TranslateAnimation slideOutAnim;
	
	MYApplication application;
	/**
	 * Given to switchController as its handler; onDestroy clears its pending callbacks and
	 * messages.
	 */
	private Handler controllerHandler = new Handler();
	/**
	 * Set once the server confirms deletion; saveSwitchNames then restores default button names,
	 * and uploadScene refuses to run.
	 */
	private boolean deleted = false;
	/**
	 * Set by finishWithResult so onBackPressed does not set the result a second time.
	 */
	private boolean finished = false;
	private PhotoHelper photoHelper;
	/**
	 * Count of bind notices still open or awaiting a device reply; finishing waits until it is
	 * zero or below.
	 */
	private int pendingCount = 0;
	private ArrayList<String> switchLedsValues = null;
	private Button saveButton = null;
	/**
	 * MAC of the switch picked in a notice; onAck only reacts to acks whose object equals it, and
	 * polling queries it.
	 */
	private String currentSwitchMac = null;
	/**
	 * Counts poll queries; the poll stops after the fifth.
	 */
	private int pollCount = 0;
	private Timer pollTimer;
	/**
	 * True when polling waits for the button name to be cleared (kind 30), false when it waits for
	 * the scene name to appear (kind 29).
	 */
	private boolean waitingForReply = false;
	/**
	 * One-based button number, 1 to 3, derived from the notice's zero-based index.
	 */
	private int switchIndex = 0;
	private String hostId = null;
	private Switch selectedSwitch = null;
	/**
	 * MQTT client, created on demand in onCreate and again in any method that finds it still null.
	 */
	private MqttUtils presenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 沉浸式状态栏设置
		setStatusBarColor(R.color.white);
		// The status bar color and dark mode are set before super.onCreate, which is where the
		// base class sets up the layout.
		setStatusBarDark();
		application = (MYApplication) MYApplication.getAppContext().getApplicationContext();
		super.onCreate(savedInstanceState);
		// initMqttClient receives this activity as the listener for later MQTT callbacks.
		if(presenter == null){
			// 初始化连接MQTT
			presenter = initMqttClient(this);
		}
	}

	@OnClick({R.id.scene_name_layout,R.id.scene_icon_layout,R.id.scene_add_device,
			R.id.scene_add_l6_learn,R.id.scene_show_in_home,R.id.scene_delete})
	void OnClick(View v){
		// DeviceUtils.isIntervalElapsed throttles repeated taps; a tap inside the interval is
		// dropped before any view check.
		if(!DeviceUtils.isIntervalElapsed()) return;
		if (v == null) {
			DeviceUtils.init();
			return;
		}
		switch (v.getId()) {
			case R.id.scene_name_layout:
				// Name, icon, device and delete actions all return until the enter animation has
				// set editable; the learn row does not check it.
				if (!editable) return;
       			showNameDialog();
  				break;
			case R.id.scene_icon_layout:
				if (!editable) return;
				Intent intent = new Intent();
				intent.setClass(this, ChangeScenePicTivity.class);
				Bundle src = new Bundle();
				// Request 13 returns the chosen picture index under "result", which
				// onActivityResult range-checks before using it.
				src.putBoolean("true",true);
				intent.putExtras(src);
				startActivityForResultWithAnim(intent,13);
 				break;
			case R.id.scene_add_device:
				if (!editable) return;
				Intent intent2 = new Intent(this,GroupEditActivity.class);
				// switchMap goes out as a Serializable extra; request 15 replaces it only when the
				// result carries "save" true.
				intent2.putExtra("temp_data",switchMap);
				intent2.putExtra("name", sceneName);
				intent2.putExtra("type", 1);
				startActivityForResultWithAnim(intent2, 15);
  				break;
			case R.id.scene_add_l6_learn:
				showLoading(1);
				// Bound to the activity lifecycle, so the resend work on the io scheduler is
				// dropped when the activity ends; the done action runs on the main thread.
				Observable.just(true).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).flatMap(new AddSceneResendFunc(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new AddSceneResendDoneAction(this));
  				break;
			case R.id.scene_show_in_home:
 				// Nothing happens on a tap; the switch's checked listener updates showHome
 				// instead.
 				break;
			case R.id.scene_delete:
				if (!editable) return;
				new QMUIDialog.MessageDialogBuilder(this)
				.setTitle(getResources().getString(R.string.delete))
				.setMessage("Are you sure to delete this scene?")
				.addAction(getResources().getString(R.string.cancel), new QMUIDialogAction.ActionListener() {
					@Override
					public final void onClick(final QMUIDialog dialog, final int index) {
						dialog.dismiss();
					}
				})
				.addAction(0, getResources().getString(R.string.softkey_ok), new QMUIDialogAction.ActionListener() {
					@Override
					public final void onClick(final QMUIDialog dialog, final int index) {
						dialog.dismiss();
						// 是否联网
						if (application.getUserUid() != null && !TextUtils.isEmpty(application.getUserUid())) {
							showLoading(1);
							List<JSScene> jsSList = new ArrayList<JSScene>();
							JSScene js = new JSScene();
							js.setSceneName(sceneName);
							jsSList.add(js);
							JSResult jsResult = new JSResult();
							jsResult.setUserUid(application.getUserUid());
							jsResult.setUserPass(application.getUserPassword());
							jsResult.setMethod("delete_scene");
							jsResult.setJsSceneList(jsSList);
							// The request carries method "delete_scene" and a one-item scene list
							// holding only the name, plus the user id and password.
							String jsons = com.alibaba.fastjson.JSONObject.toJSONString(jsResult);
							RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsons);
							RetrofitFactory.createService(DeviceService.class).dataOperation(requestBody)
											.subscribeOn(Schedulers.io())
											.observeOn(AndroidSchedulers.mainThread())
											.subscribe(response -> {
												if (response != null) {
													int result = response.getResult();
													// Result 0 is success; 10 and 1 map to the
													// invalid-account and wrong-password messages, and
													// any other value or a null response to the generic
													// error.
													if (result == 0) {
														deleted = true;
														if (mTopBar != null && saveButton != null) {
															// Taking the save button off the top bar stops a
															// second save of a deleted scene, which uploadScene
															// also rejects through the deleted flag.
															mTopBar.removeViewInLayout(saveButton);
															if(sceneDeleteText != null) sceneDeleteText.setVisibility(View.INVISIBLE);
														}
														deleteScene();
													} else if (result == 10) {
														showSnackbar(getResources().getString(R.string.invalid_account), 2);
													} else if (result == 1) {
														showSnackbar(getResources().getString(R.string.pass_error), 1);
													} else {
														showSnackbar(getResources().getString(R.string.never_know_error), 1);
													}
												} else {
													showSnackbar(getResources().getString(R.string.never_know_error), 1);
												}
												// Loading is hidden for every response that arrives
												// here; stream errors go to
												// AddSceneDeleteErrorAction instead.
												hideLoading(1);
											}, new AddSceneDeleteErrorAction(AddSceneActivity.this));
						} else {
							deleteScene();
						}
					}
				}).create(R.style.QMUI_Dialog).show();
 				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set here only after a deletion that did not go through finishWithResult,
		// which sets finished and its own result first.
		if(deleted && !finished) {
			Intent intent = new Intent();
			intent.putExtra("update", true);
			intent.putExtra("name", sceneName);
			intent.putExtra("type", sceneMode);
			AddSceneActivity.this.setResult(Activity.RESULT_OK, intent);
		}
		if (!exiting) {
			exiting = true;
			// Add mode collapses rootView and then runs the shared exit transition; edit mode
			// first shrinks the delete text for 100 ms, then collapses rootView for 100 ms.
			if (sceneMode == 0) {
				rootView.setPivotY(1.0f);
				rootView.animate().setDuration(100).alpha(0f).scaleY(0f).setInterpolator(new AccelerateDecelerateInterpolator())
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								EasyTransition.runExitAnimation(AddSceneActivity.this,
										300,
										new DecelerateInterpolator());
							}
						});
			}else {
				sceneDeleteText.animate().setDuration(100)
						.scaleX(0f).scaleY(0f).alpha(0f).setInterpolator(new LinearInterpolator())
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								rootView.animate().setDuration(100).alpha(0f).scaleY(0f).setInterpolator(new AccelerateDecelerateInterpolator())
										.setListener(new AnimatorListenerAdapter() {
											@Override
											public void onAnimationEnd(Animator animation) {
												EasyTransition.runExitAnimation(AddSceneActivity.this,
														300,
														new DecelerateInterpolator());
											}
										});
							}
						});


			}
		}
	}

	/**
	 * Replays the scene's stored states straight to the devices through switchController. Only
	 * relay kinds are sent: kind 6 rows send each numeric IR value from SceneIrDao, other relay
	 * kinds send the stored value. The list is sent three times with 100 ms between commands and
	 * one second after each pass, so two plain relay rows block the thread for about 3 × (2 × 100
	 * + 1000) = 3600 ms. It must not run on the main thread. The returned Observable always emits
	 * true.
	 */
	final Observable resendSwitchStates() {
		if (switchController == null) {
			switchController = AppInitializer.getInstance();
			// The controller is created and initialised once per activity instance; onPause stops
			// and releases it, and onResume attaches it again.
			switchController.init(controllerHandler, 22, DeviceUtils.macBytes);
		}
		List<SceneDetail> sds = SceneDetailDao.getInstance().getDetailsByScene(
				 sceneName);
		// A scene with no detail rows sends nothing and returns at once.
		if ((sds != null) && (sds.size() > 0)) {
			// every state is sent three times
			for (int k = 0; k < 3; ++k) {
				for (SceneDetail sd : sds) {
					String mac = sd.getSwitchMac();
					// The cast keeps only the low eight bits, so a stored 300 goes out as 44.
					byte value = (byte) sd.getSwitchValue();
					int kind = sd.getSwitchKind();
					if (DeviceUtils2.isRelayKind(kind)) {
						if (kind == 6) {
							ArrayList<String> vals = SceneIrDao.getInstance().getIrValues(sd.getSceneName(),
									mac);
							if (vals.size() > 0) {
								for (String sval : vals) {
									// Non-numeric IR values are skipped; numeric ones must lie in
									// -128 to 127 for Byte.parseByte.
									if (DeviceUtils.isNumeric(sval)) {
										switchController.sendLedValue(DeviceUtils.hexToBytes(mac), Byte.parseByte(sval), (byte) 0, 5,
												DeviceUtils.macBytes, 5);
										try {
											Thread.sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}
						} else {
							switchController.sendSwitchValue(DeviceUtils.hexToBytes(mac), 8866, (byte) kind, value,
									DeviceUtils.macBytes, 5);
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return Observable.just(true);
	}

	/**
	 * Removes the scene row, its detail rows and its IR rows by name, then switches to the main
	 * thread and calls onSceneSaved. That shows the bind notices, so switch buttons named after
	 * the scene can be reset. A name not found in SceneDao only shows a snackbar.
	 */
	final void deleteScene() {
		if (SceneDao.getInstance().getSceneByName(sceneName) != null) {
			SceneDao.getInstance().deleteSceneByName(sceneName);
			SceneDetailDao.getInstance().deleteDetailsByScene(sceneName);
			SceneIrDao.getInstance().deleteIrByScene(sceneName);
			Observable.just(true).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(o -> onSceneSaved(), new AddSceneErrorAction(this));
		} else {
			showSnackbar("scene not exist", 2);
		}
	}

	final void cancelEdit() {
		// Clearing the shared cache means the next screen starts without this scene's IR entries;
		// the exit then goes through onBackPressed.
		if (!editable) return;
		if (CommonUtils.sceneDetailCache != null) CommonUtils.sceneDetailCache.clear();
		onBackPressed();
	}

	/**
	 * Both save and delete end here, so both pass through the switch binding notices before
	 * finishing.
	 */
	final void onSceneSaved() {
		showBindNotices();
	}

	/**
	 * Marks the activity finished and returns update, name and mode to the caller; onBackPressed
	 * then plays the exit animation.
	 */
	private void finishWithResult() {
		finished = true;
		Intent intent = new Intent();
		intent.putExtra("update", true);
		intent.putExtra("name", sceneName);
		intent.putExtra("type", sceneMode);
		AddSceneActivity.this.setResult(Activity.RESULT_OK, intent);
		onBackPressed();
	}

	/**
	 * Writes the chosen button's new name to the in-memory switch and SwitchDao. switchIndex 1 to
	 * 3 selects the button; any other value changes no name. After a deletion the button gets its
	 * default name string and its image is cleared instead.
	 */
	private void saveSwitchNames() {
		if (!deleted) {
			switch (switchIndex) {
			case 1:
				if (selectedSwitch != null) {
					selectedSwitch.setSwitchName1(sceneName);
				}
				SwitchDao.getInstance().updateSwitchName1(currentSwitchMac, sceneName);
				break;
			case  2:
				if (selectedSwitch != null) {
					selectedSwitch.setSwitchName2(sceneName);
				}
				SwitchDao.getInstance().updateSwitchName2(currentSwitchMac, sceneName);
				break;
			case 3:
				if (selectedSwitch != null) {
					selectedSwitch.setSwitchName3(sceneName);
				}
				SwitchDao.getInstance().updateSwitchName3(currentSwitchMac, sceneName);
				break;
			default:
				break;
			}
		} else {
			switch (switchIndex) {
				case 1:
					String str1 = getResources().getString(R.string.scene_switch_name1);
					if (selectedSwitch != null) {
						selectedSwitch.setSwitchName1(str1);
					}
					SwitchDao.getInstance().updateSwitchName1AndImg1(currentSwitchMac, str1, null);
					break;
				case  2:
					String str2 = getResources().getString(R.string.scene_switch_name2);
					if (selectedSwitch != null) {
						selectedSwitch.setSwitchName2(str2);
					}
					SwitchDao.getInstance().updateSwitchName2AndImg2(currentSwitchMac, str2, null);
					break;
				case 3:
					String str3 = getResources().getString(R.string.scene_switch_name3);
					if (selectedSwitch != null) {
						selectedSwitch.setSwitchName3(str3);
					}
					SwitchDao.getInstance().updateSwitchName3AndImg3(currentSwitchMac, str3, null);
					break;
				default:
					break;
			}
		}
		// The switch is flagged for update (needUpdate 2, application.state 1) after a deletion or
		// when an edit renamed the scene. Renaming "Home" to "Evening" flags it, while keeping
		// "Home" does not.
		if(deleted){
			SwitchDao.getInstance().updateNeedUpdate(currentSwitchMac, 2);
			application.state = 1;
		} else if(existingScene!=null && existingScene.getSceneName()!=null && !existingScene.getSceneName().equals(sceneName)){
			SwitchDao.getInstance().updateNeedUpdate(currentSwitchMac, 2);
			application.state = 1;
		}
	}

	/**
	 * In edit mode, opens one non-cancelable notice per stored binding of this scene's server id
	 * whose MAC is set and whose index is 0 to 2. Each notice draws the switch's three buttons
	 * with the bound one highlighted. Its OK and other-button listeners carry the dialog and
	 * binding, and pendingCount counts the notices opened. Add mode, or an edit with no bindings,
	 * finishes straight away.
	 */
	private void showBindNotices() {
		if (sceneMode == 1) {
			pendingCount = 0;
			List<SceneSwitchBind> bindings = SwitchDao.getInstance().getSceneSwitchBinds(existingScene.getSceneServerId());
			if (bindings == null || bindings.size() <=0) {
				finishWithResult();
				return;
			}
			for (SceneSwitchBind bind : bindings) {
				String inMysqlMac = bind.getSwitchMac();
				int index = bind.getIndex();
				int type = bind.getKind();
				if (inMysqlMac != null && index >= 0 && index <= 2) {
					++pendingCount;
					final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
					dialog.show();
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					Window win = dialog.getWindow();
					// The custom layout replaces the window content after show(), so the builder's
					// default layout is not used.
					win.setContentView(R.layout.scene_update_notice_for_sceneswitch_layout);
					win.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT);

					ImageView item1Icon = (ImageView) win.findViewById(R.id.device_item1);
					ImageView item2Icon = (ImageView) win.findViewById(R.id.device_item2);
					ImageView item3Icon = (ImageView) win.findViewById(R.id.device_item3);

					TextView item1Name = (TextView) win.findViewById(R.id.device_name1);
					TextView item2Name = (TextView) win.findViewById(R.id.device_name2);
					TextView item3Name = (TextView) win.findViewById(R.id.device_name3);
					RelativeLayout ly1 = (RelativeLayout) win.findViewById(R.id.device_item1_layout);
					RelativeLayout ly2 = (RelativeLayout) win.findViewById(R.id.device_item2_layout);
					RelativeLayout ly3 = (RelativeLayout) win.findViewById(R.id.device_item3_layout);

					Switch sw = SwitchDao.getInstance().getSwitchByMac(inMysqlMac);
					// Each call styles one button position, and only the position equal to the
					// bound index is drawn as selected.
					styleSwitchItem(sw, ly1, item1Icon, item1Name, 0, (index == 0 ? true : false));
					styleSwitchItem(sw, ly2, item2Icon, item2Name, 1, (index == 1 ? true : false));
					styleSwitchItem(sw, ly3, item3Icon, item3Name, 2, (index == 2 ? true : false));

					TextView okBtn = (TextView) win.findViewById(R.id.ok_btn);
					okBtn.setOnClickListener(new AddSceneOkClickListener(this, dialog, inMysqlMac, index, type));
					TextView conBtn = (TextView) win.findViewById(R.id.con_btn);
					conBtn.setOnClickListener(new AddSceneDialogConfirmClickListener(this, dialog));
				}
			}
		}else {
			finishWithResult();
		}
	}

	// "mac_value/mac_value" -> [{deviceId, deviceValue}, ...]
	private static JSONArray parseDeviceList(String str) {
		// Splits on "/" into entries and on "_" inside each, taking the MAC and the value as parts
		// 0 and 1. "AB_1/CD_300" becomes [{deviceId AB, deviceValue 1}, {deviceId CD, deviceValue
		// 44}], because the value is cut to a byte. Null or empty input returns null rather than
		// an empty array.
		if (str == null || str.length() <= 0) return null;

		JSONArray array = new JSONArray();
		String[] devicePart = str.split("/");
		if (null != devicePart && devicePart.length > 0) {
			for (String s1 : devicePart) {
				String[] subParts = s1.split("_");
				String deviceId = subParts[0];
				int deviceValue = Integer.parseInt(subParts[1]);
				byte b2 = (byte) deviceValue;
				JSONObject js2 = new JSONObject();
				try {
					js2.put("deviceId", deviceId);
					js2.put("deviceValue", b2);
					array.put(js2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			String[] subParts = str.split("_");
			String deviceId = subParts[0];
			byte b2 = (byte) Integer.parseInt(subParts[1]);
			JSONObject js2 = new JSONObject();
			try {
				js2.put("deviceId", deviceId);
				js2.put("deviceValue", b2);
				array.put(js2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	/**
	 * Styles one button cell of a switch: index 0 gets the left background, index 2 the right, and
	 * index 1 the middle. Index 1 gets the full background instead for interactive or hidden
	 * kinds. Kind 106 and alarm kinds are never highlighted and always use image 2. Other kinds
	 * use the image matching the index, with the primary color and filled icon when selected.
	 */
	private void styleSwitchItem(Switch sw, View layout, ImageView iconImg, TextView nameText, int index, boolean selected) {
		if (index == 0) {
			layout.setBackground(ContextCompat.getDrawable(this, R.drawable.device_item_green_left_bg));
		}else if (index == 1) {
			if (DeviceUtils2.isInteractiveKind(sw.getSwtichKind()) || DeviceUtils2.isHiddenKind(sw.getSwtichKind())) {
				layout.setBackground(ContextCompat.getDrawable(this, R.drawable.device_item_green_full_bg));
			}else {
				layout.setBackground(ContextCompat.getDrawable(this, R.drawable.device_item_green_middle_bg));
			}
		}else {
			layout.setBackground(ContextCompat.getDrawable(this, R.drawable.device_item_green_right_bg));
		}

		GradientDrawable gDrawable = (GradientDrawable) layout.getBackground();
		// Without a background drawable only the text color is set, and the name and icon stay as
		// they were.
		if (gDrawable == null) {
			DeviceUtils.init();
			if (nameText != null) {
				if (selected) {
					nameText.setTextColor(Color.WHITE);
				}else {
					nameText.setTextColor(Color.BLACK);
				}
			}
			return;
		}

		if (sw.getSwtichKind() == 106 || DeviceUtils2.isAlarmKind(sw.getSwtichKind())) {
			gDrawable.setColor(Color.WHITE);
			// Forcing selected off also makes the name text black below.
			selected = false;
			int iIdB = sw.getImageId2();
			if (iconImg != null) iconImg.setImageResource(DeviceUtils2.getDeviceIconBResId(sw.getSwtichKind(), iIdB, index));
		}else {
			int iId = sw.getImageId1();
			if (index == 1) {
				iId = sw.getImageId2();
			}else if (index == 2) {
				iId = sw.getImageId3();
			}

			if (selected) {
				gDrawable.setColor(DeviceNewListAdapter.primaryColor);
				if (iconImg != null) iconImg.setImageResource(DeviceUtils2.getDeviceIconResId(sw.getSwtichKind(), iId, index));
			}else {
				gDrawable.setColor(Color.WHITE);
				if (iconImg != null) iconImg.setImageResource(DeviceUtils2.getDeviceIconBResId(sw.getSwtichKind(), iId, index));
			}
		}

		if (nameText != null) {
			if (selected) {
				nameText.setTextColor(Color.WHITE);
			}else {
				nameText.setTextColor(Color.BLACK);
			}
			if (index == 0) {
				nameText.setText(sw.getSwitchName1());
			}else if (index == 1) {
				nameText.setText(sw.getSwitchName2());
			}else {
				nameText.setText(sw.getSwitchName3());
			}
		}
	}

	/**
	 * Handles the OK answer on a bind notice: the zero-based index becomes switchIndex 1 to 3, and
	 * the in-memory switch takes the scene name on that button. Sensor kinds build a sendType 29
	 * command listing the scene's non-relay devices on the same host. Other kinds send an MQTT set
	 * message, or a reset message after a deletion. A switch missing from SwitchDao just counts
	 * the notice as done.
	 */
	final void onSwitchSelected(AlertDialog dialog ,String mac ,int index ,int type) {
		dialog.cancel();
		currentSwitchMac = mac;
		switchIndex = (index + 1);

		selectedSwitch = SwitchDao.getInstance().getSwitchByMac(mac);
		if (selectedSwitch == null) {
			--pendingCount;
			if (pendingCount <= 0) finishWithResult();
			return;
		}

		if (index == 0) {
			selectedSwitch.setSwitchName1(sceneName);
		}else if (index == 1) {
			selectedSwitch.setSwitchName2(sceneName);
		}else if (index == 2) {
			selectedSwitch.setSwitchName3(sceneName);
		}

		showLoading(1);
		// The sensor path only sends when existingScene is set, which holds in edit mode.
		if (DeviceUtils2.isSensorKind(type) && selectedSwitch != null) {
			hostId = selectedSwitch.getHostId();
			if (existingScene != null) {
				switchLedsValues = new ArrayList<String>();
				JSONObject commandObj = null;
				try {
					List<SceneDetail> details = SceneDetailDao.getInstance().getDetailsByScene(sceneName);
					if (details != null && details.size() > 0) {
						// Maps host id to a "mac_value/mac_value" string. Only details whose
						// switch shares the chosen switch's host id pass, so the map holds at most
						// one key. For a host with AA at 1 and a kind 62 switch BB with IR values
						// "3" and "4", the value becomes "AA_1/BB_3/BB_4".
						HashMap<String, String> map = new HashMap<>();
						commandObj = new JSONObject();
						JSONArray array = new JSONArray();

						for (SceneDetail detail : details) {
							String switchMac = detail.getSwitchMac();
							Switch sw = SwitchDao.getInstance().getSwitchByMac(switchMac);
							if (sw == null) continue;
							// Relay kinds are left out here; they are replayed directly by
							// resendSwitchStates instead.
							if (DeviceUtils2.isRelayKind(detail.getSwitchKind())) continue;

							String hId = sw.getHostId();
							if (hId != null && !TextUtils.isEmpty(hId) && hId.equals(hostId)) {
								if (map.containsKey(hId)) {
									if (detail.getSwitchKind() == 62) {
										switchLedsValues = SceneIrDao.getInstance().getIrValues(sceneName, switchMac);
										if (switchLedsValues != null && switchLedsValues.size() > 0) {
											StringBuilder sb = new StringBuilder();
											int llength = switchLedsValues.size();
											for (int i = 0; i < llength; i++) {
												if (i == (llength - 1)) {
													sb.append(switchMac + "_" + Byte.parseByte(switchLedsValues.get(i)));
												} else {
													sb.append(switchMac + "_" + Byte.parseByte(switchLedsValues.get(i)) + "/");
												}
											}
											map.put(hId, map.get(hId) + "/" + sb.toString());
										}
									} else {
										map.put(hId, map.get(hId) + "/" + switchMac + "_" + detail.getSwitchValue());
									}
								} else {
									if (detail.getSwitchKind() == 62) {
										switchLedsValues = SceneIrDao.getInstance().getIrValues(sceneName, switchMac);
										if (switchLedsValues != null && switchLedsValues.size() > 0) {
											StringBuilder sb = new StringBuilder();
											int llength = switchLedsValues.size();
											for (int i = 0; i < llength; i++) {
												if (i == (llength - 1)) {
													sb.append(switchMac + "_" + Byte.parseByte(switchLedsValues.get(i)));
												} else {
													sb.append(switchMac + "_" + Byte.parseByte(switchLedsValues.get(i)) + "/");
												}
											}
											map.put(hId, sb.toString());
										}
									} else {
										map.put(hId, switchMac + "_" + detail.getSwitchValue());
									}
								}
							}
						}

						if (map.size() > 0) {
							try {
								Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
								while (it.hasNext()) {
									Map.Entry<String, String> entry = it.next();
									JSONArray devicesArray = parseDeviceList(entry.getValue());
									JSONObject deviceObj = new JSONObject();
									deviceObj.put("hostId", entry.getKey());
									deviceObj.put("devices", devicesArray);
									array.put(deviceObj);
								}
							} catch (Exception e) {
								System.out.println("handlerThirdResponseForMutual_err:" + e.getMessage());
								e.printStackTrace();
							}

							// The command names the scene, the one-based button index and the
							// chosen switch; replies of kinds 29, 30 and 31 come back through
							// onMessage.
							commandObj.put("sendType", 29);
							commandObj.put("hosts", array);
							commandObj.put("scene", sceneName);
							commandObj.put("index", switchIndex);
							commandObj.put("deviceId", currentSwitchMac);
						} else {
							// With no same-host devices to list, the name is sent to the switch
							// directly through saveSwitchName.
							saveSwitchName(selectedSwitch, switchIndex);
							--pendingCount;
							return;
						}
					} else {
						saveSwitchName(selectedSwitch, switchIndex);
						--pendingCount;
						return;
					}
				}catch (Exception ignored){
					showSnackbar("scene switch setting failed, please try again",1);
					hideLoading(1);
					--pendingCount;
					return;

				}
				DeviceCommandClient.getInstance().sendRawBody(AddSceneActivity.this, commandObj.toString(), handler);
			}
		}else {
			if (deleted) {
				sendSwitchUpdate(selectedSwitch);
			} else {
				// MQTT处理结果
				if (presenter == null) {
					// 初始化连接MQTT
					presenter = initMqttClient(this);
				}
				presenter.sendScenario(sceneName, selectedSwitch, switchIndex);
			}
		}
		// Finishing happens later, once the device reply arrives in onMessage or in finishIfDone,
		// and only when pendingCount is zero.
		--pendingCount;
	}

	/**
	 * Closing a notice without choosing counts it as done; the last one to close finishes the
	 * activity.
	 */
	final void onNoticeDismissed(AlertDialog dialog) {
		dialog.cancel();
		--pendingCount;
		if (pendingCount > 0) return;
		finishWithResult();
	}

	/**
	 * Opens a name dialog prefilled with the current name. The OK row is clickable and recolored
	 * only while the text is non-empty, and the confirm listener receives the field and the
	 * dialog. Uniqueness is not checked here but in uploadScene.
	 */
	private void showNameDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.input_name_layout, null);
		Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setTitle(null);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();

		EditText inputEdit = (EditText) view.findViewById(R.id.input_name_edit);
		final LinearLayout ok = (LinearLayout) view.findViewById(R.id.input_name_ok);
		LinearLayout cancel = (LinearLayout) view.findViewById(R.id.input_name_cancel);
		final TextView okText = (TextView) view.findViewById(R.id.input_ok_textview);
		inputEdit.setText(nameEdit.getText().toString().trim());
		okText.setTextColor(ContextCompat.getColor(this, R.color.blue_btn_bg_color));
		openKeyBoard(inputEdit);
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int i, int b, int c) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					okText.setTextColor(ContextCompat.getColor(AddSceneActivity.this, R.color.bg_color_new));
					ok.setClickable(true);
				} else {
					okText.setTextColor(ContextCompat.getColor(AddSceneActivity.this, R.color.blue_btn_bg_color));
					ok.setClickable(false);
				}
			}
		});
		ok.setOnClickListener(new AddSceneNameConfirmClickListener(this, inputEdit, dialog));
		cancel.setOnClickListener(new AddSceneNameCancelClickListener(dialog));
		dialog.setOnDismissListener(new AddSceneDismissListener(this, inputEdit));
	}

	/**
	 * Blank or all-space input returns without closing the dialog; a real name updates the field
	 * and label and closes it.
	 */
	final void applyName(EditText nameText, Dialog dialog) {
			String name = nameText.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				return;
			}
			sceneName = name;
			nameEdit.setText(sceneName);
			dialog.cancel();
	}

	static final void cancelDialog(Dialog dialog) {
		dialog.cancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		DeviceUtils.init();
		// Request 10 crops a picked image, 11 crops the camera output, and 12 compresses the crop
		// at quality 80 and deletes the temporary file.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 10:
					photoHelper.startCrop(data);
					break;
				case 11:
					photoHelper.startCrop(photoHelper.getCameraOutput());
					break;
				case 12:
					if (data != null) {
						try {
							File f = new File(photoHelper.getCropPath());
							if (f.exists()) {
								photoHelper.compressImage(photoHelper.getCropPath(), photoHelper.getSavePath(), 80);
								f.delete();
							}
							((MYApplication) MYApplication.getAppContext().getApplicationContext()).enabled = true;
						} catch (Exception e) {
						}
					}
					break;
				case 13:
					// Request 13 accepts only an index from 0 to 17, so an out-of-range result
					// keeps the current picture.
					Bundle bundle = data.getExtras();
					int imgIndex = bundle.getInt("result");
					if (imgIndex >= 0 && imgIndex < scenePicIds.length) {
						picIndex = imgIndex;
						imgView.setImageResource(scenePicIds[picIndex]);
					}
					break;
				case 15:
					// Only a "save" result replaces switchMap; a back-out from GroupEditActivity
					// keeps the current map.
					if (data.getBooleanExtra("save",false)){
						DeviceUtils.init();
						switchMap = (HashMap<String, Switch>) data.getSerializableExtra("temp_data");
					}
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getLayoutId() {
		return R.layout.add_scene_layout;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The name from the intent decides the mode: a stored scene with that name means edit,
		// anything else means add.
		sceneName = getIntent().getStringExtra("name");//获取名字
		photoHelper = new PhotoHelper(this, 1);

		startY = getIntent().getIntExtra("startY", 0);


		imgView.setCornerRadius(QMUIDisplayHelper.dp2px(this, 8));
		sceneImg.setVisibility(View.GONE);

		mTopBar.setTitle(getResources().getString(R.string.editer_sence_device));
		showHomeImg.setOnCheckedChangeListener(new AddSceneCheckedListener(this));
		
		existingScene = SceneDao.getInstance().getSceneByName(sceneName);//看看是不是已经有这个名字的情景模特 有的话为已有的mode 为1
		if (existingScene == null) {// 场景为null 意思为添加
			sceneStudyLayout.setVisibility(View.GONE);
			sceneMode = 0;
			picIndex = 0;
			// Takes the next picture in turn: the third new scene opened in a process gets index
			// 2, and after index 17 the counter wraps to 0.
			picIndex = nextPicIndex++;
			if (nextPicIndex >= scenePicIds.length) {
				nextPicIndex = 0;
			}
			showHome = false;
			showHomeImg.setChecked(showHome);
			// Add mode drops any incoming name, so saving asks for one through the name dialog.
			sceneName = null;
		} else {
			sceneMode = 1;
			picIndex = existingScene.getImgId();//获取图标id
			sceneName = existingScene.getSceneName();//名字
			nameEdit.setText(sceneName);
			showHome = (existingScene.getShowHomeFlag() == 1 ? true:false);
			showHomeImg.setChecked(showHome);
		}

		imgView.setImageResource(scenePicIds[picIndex]);
		
		// The enter chain runs a 250 ms shared transition, grows rootView from the top for 200 ms,
		// and in edit mode pops in the delete text for 100 ms. Only at the end does it set
		// editable and load the scene data.
		if (!animationStarted) {
			DeviceUtils.init();
			animationStarted = true;
			sceneImg.setVisibility(View.VISIBLE);
			EasyTransition.runEnterAnimation(this, 250, new DecelerateInterpolator(), new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if(animationDone) return;
					animationDone = true;
					rootView.setVisibility(View.VISIBLE);
					rootView.setPivotY(0.0f);
					rootView.setScaleX(1.0f);
					rootView.setScaleY(0.0f);
					rootView.setAlpha(0.0f);
					rootView.animate().setDuration(200).scaleY(1.0f).scaleX(1.0f).alpha(1.0f).setInterpolator(new AccelerateDecelerateInterpolator())
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									if (sceneMode != 0 && sceneDeleteText != null) {
										sceneDeleteText.setVisibility(View.VISIBLE);
										sceneDeleteText.setAlpha(0.0f);
										sceneDeleteText.setScaleX(0.0f);
										sceneDeleteText.setScaleY(0.0f);
										sceneDeleteText.animate().setDuration(100).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
											@Override
											public void onAnimationEnd(Animator animation) {
												editable = true;
												DeviceUtils.init();
												onNetworkAvailable();
											}
										});
									}else {
										DeviceUtils.init();
										onNetworkAvailable();
										editable = true;
									}
								}
							});
				}
			});
		}
		// The delete text is hidden right away; in edit mode the animation chain reveals it later.
		sceneDeleteText.setVisibility(View.GONE);
	}

	/**
	 * Only stores the flag; it reaches the server and the local table on the next upload.
	 */
	final void setShowHome(boolean b) {
		if (b) {
			showHome = true;
		}else {
			showHome = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is swallowed until the enter animation ends; afterwards the cache is cleared
			// before the default handling runs.
			if (!editable) return true;
			if (CommonUtils.sceneDetailCache != null) CommonUtils.sceneDetailCache.clear();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows loading and reads the scene on the io thread in two steps. The first rebuilds the
	 * shared cache from IR rows keyed "mac_value", skipping non-numeric values. The second loads
	 * each detail's switch with its stored value into switchMap and merges the IR rows again.
	 * AddSceneHideLoadingAction runs on the main thread afterwards.
	 */
	@Override
	public void onNetworkAvailable() {
		showLoading(1);
		//从数据库获取SceneIRDetail
		Observable.just(true)
				.compose(bindToLifecycle()).subscribeOn(Schedulers.io())
						.doOnNext((Action1<Boolean>) b -> {
							sceneIrDetails = SceneIrDao.getInstance().findIrByScene(sceneName);//SceneIrDao.getInstance()获取单例
							if (CommonUtils.sceneDetailCache == null) {
								CommonUtils.sceneDetailCache = new HashMap<String, SceneIRDetail>();
							}else {
								CommonUtils.sceneDetailCache.clear();
							}

							if ((sceneIrDetails != null) && (sceneIrDetails.size() > 0)) {
								for (SceneIRDetail sid : sceneIrDetails) {
									if (sid == null) continue;
									String switchValue = sid.getIrValue();
									if (DeviceUtils.isNumeric(switchValue)) {
										// IR rows with the same MAC and value share a key, so the
										// later row replaces the earlier; "AA_5" holds one entry.
										String key = sid.getSwitchMac() + ("_") + switchValue;
										CommonUtils.sceneDetailCache.put(key, sid);
									}
								}
							}
						})
						.doOnNext((Action1<Boolean>) aBoolean -> {
							if (aBoolean) {
								List<SceneDetail> sDetails = SceneDetailDao.getInstance().getDetailsByScene(sceneName);
								List<SceneIRDetail> sceneIrDetails = SceneIrDao.getInstance().findIrByScene(sceneName);

								// A scene without details leaves switchMap as it was, which stays
								// null for a new scene until devices are picked.
								if ((sDetails == null) || (sDetails.size() <= 0)) {
									return;
								}
								if (switchMap == null) {
									switchMap = new HashMap<String, Switch>();
								}
								for (SceneDetail sd : sDetails) {
									String mac = sd.getSwitchMac();
									Switch sw = SwitchDao.getInstance().getSwitchByMac(mac);//拿到返回对应sw
									if (sw == null) continue;
									// The stored value is written onto the Switch object returned
									// by SwitchDao, and that object is what uploadToServer later
									// reads.
									sw.setSwitchValue(sd.getSwitchValue());//拿到值
									switchMap.put(mac, sw);//map存
								}

								if ((sceneIrDetails != null) && (sceneIrDetails.size() > 0)) {
									for (SceneIRDetail sid : sceneIrDetails) {
										if (sid == null) continue;
										String switchValue = sid.getIrValue();
										if (DeviceUtils.isNumeric(switchValue)) {
											String key = sid.getSwitchMac() + ("_") + switchValue;
											CommonUtils.sceneDetailCache.put(key, sid);
										}
									}
								}
							}
						}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new AddSceneHideLoadingAction(this));
	}


	@Override
	public void initViews() {
		mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new AddSceneBackClickListener(this));
		// The save button is kept in a field so a confirmed deletion can remove it from the top
		// bar.
		saveButton = mTopBar.addRightTextButton(R.string.save_label, R.id.toolbar_right_view);
		if (saveButton != null) {
			saveButton.setOnClickListener(new AddSceneSaveClickHandler(this));
		}
		mTopBar.setTitle(getResources().getString(R.string.editer_sence_device));
	}

	/**
	 * Validates before saving: nothing happens while not editable or after a deletion, and a
	 * missing name opens the name dialog. A new scene needs a name not in SceneDao; an edited
	 * scene is checked only when renamed. The upload action then runs on the io scheduler.
	 */
	final void uploadScene() {
		if (!editable || deleted) return;
		if (sceneName == null) {
			showNameDialog();
			return;
		}

		if (sceneMode == 0) {
			if (SceneDao.getInstance().getSceneByName(sceneName) != null) {
				showSnackbar(getResources().getString(R.string.nameexist), 2);
				return;
			}
		}else {
			if (!sceneName.equals(existingScene.getSceneName())) {
				if (SceneDao.getInstance().getSceneByName(sceneName) != null) {
					showSnackbar(getResources().getString(R.string.nameexist), 2);
					return;
				}
			}
		}

		showLoading(1);
		Observable.just(true).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).subscribe(new AddSceneUploadAction(this));
	}
	/**
	 * Sends the switch's current name for the given one-based button via
	 * DeviceCommandClient.setScene; an index outside 1 to 3 sends a null name.
	 */
	private void saveSwitchName(Switch sw,int i) {
		if (sw == null) return;

		String switchName = null;
		switch (i) {
			case 1:
				switchName = sw.getSwitchName1();
				break;
			case 2:
				switchName = sw.getSwitchName2();
				break;
			case 3:
				switchName = sw.getSwitchName3();
				break;
			default:
				break;
		}
		DeviceCommandClient client = DeviceCommandClient.getInstance();
		application.getUserUid();
		client.setScene(AddSceneActivity.this, sw.getSwtichMac(), switchName, i, handler);
	}

	/**
	 * Used after a deletion, where the button's scene setting is reset over MQTT instead of being
	 * set.
	 */
	private void sendSwitchUpdate(Switch selSbk) {
		if(presenter == null) {
			// 初始化连接MQTT
			presenter = initMqttClient(this);
		}
		presenter.sendScenarioSet(switchIndex, selSbk);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-attaches the controller that onPause released, using the same handler and arguments
		// as the first init.
		if (switchController != null) switchController.init(controllerHandler, 22, DeviceUtils.macBytes);
	}

	@Override
	protected void onDestroy() {
		// Timers, cache and animations are stopped before super.onDestroy so no callback reaches a
		// destroyed activity.
		if (controllerHandler != null) {
			controllerHandler.removeCallbacksAndMessages(null);
		}
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		if (CommonUtils.sceneDetailCache != null) CommonUtils.sceneDetailCache.clear();
		if (scaleOutAnim != null) {
			scaleOutAnim.setAnimationListener(null);
			scaleOutAnim.cancel();
		}
		if (scaleInAnim != null) {
			scaleInAnim.setAnimationListener(null);
			scaleInAnim.cancel();
		}
		if (slideInAnim != null) {
			slideInAnim.setAnimationListener(null);
			slideInAnim.cancel();
		}
		if (slideOutAnim != null) {
			slideOutAnim.setAnimationListener(null);
			slideOutAnim.cancel();
		}
		if (slideDownAnim != null) {
			slideDownAnim.setAnimationListener(null);
			slideDownAnim.cancel();
		}
		if (slideUpAnim != null) {
			slideUpAnim.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Receiving stops and the controller is released on every pause; onResume attaches it
		// again.
		if (switchController != null) {
			switchController.stopReceiving();
			switchController.release();
		}
		super.onPause();
	}

	@Override
	public void onMessage(Message msg) {
		if (msg == null) return;

		switch (msg.what) {
			// connection to the server failed
			case 153: {
				showSnackbar(getResources().getString(R.string.connect_server_failed),1);
				hideLoading(1);
				break;
			}
			// reply from the server, arg1 tells its kind
			case 119: {
					int kind = msg.arg1;
					// Kind 29 starts polling currentSwitchMac every 4 s after a 2 s delay. Queries
					// fall at 2, 6, 10, 14 and 18 s; the fifth makes pollCount 5, which cancels
					// the timer and reports failure on the UI thread.
					if (kind == 29) {
						waitingForReply = false;
						pollCount = 0;
						if (pollTimer != null) pollTimer.cancel();
						pollTimer = new Timer();
						pollTimer.scheduleAtFixedRate(new TimerTask() {
							@Override
							public void run() {
								DeviceCommandClient.getInstance().queryScenes(AddSceneActivity.this, currentSwitchMac, handler);
								++pollCount;
								if (pollCount > 4) {
									pollTimer.cancel();
									runOnUiThread(new SceneSwitchFailRunnable(AddSceneActivity.this));
								}
							}
						}, 2000, 4000);
					} else if (kind == 30) {
						// Kind 30 polls the device id carried in the message the same way, but
						// waits for the button's name to be cleared.
						waitingForReply = true;
						final String deviceId = (String) msg.obj;
						pollCount = 0;
						if (pollTimer != null) pollTimer.cancel();
						pollTimer = new Timer();
						pollTimer.scheduleAtFixedRate(new TimerTask() {
							@Override
							public void run() {
								DeviceCommandClient client = DeviceCommandClient.getInstance();
								application.getUserUid();
								client.queryScenes(AddSceneActivity.this, deviceId, handler);
								++pollCount;
								if (pollCount > 4) {
									pollTimer.cancel();
									runOnUiThread(new AddSceneTimeoutRunnable(AddSceneActivity.this));
								}
							}
						}, 2000, 4000);
					}
					else if (kind == 31) {
						// While waiting for the scene name, the switch counts as done only once
						// its button name equals sceneName.
						if (!waitingForReply) {
							String[] result = (String[]) msg.obj;
							if(result != null) {
								if (TextUtils.equals(result[switchIndex - 1], sceneName)) {
									hideLoading(1);
									pollTimer.cancel();
									saveSwitchNames();
									if (pendingCount > 0) return;
									finishWithResult();
								}
							}
						}else {
							String[] result = (String[]) msg.obj;
							// While waiting for a cleared name, a null result or an empty or null
							// name on the chosen button ends the wait.
							if (result == null) {
								pollTimer.cancel();
								saveSwitchNames();
								hideLoading(1);
								pollTimer.cancel();
								if (pendingCount > 0) return;
								finishWithResult();
								return;
							}
							if (switchIndex <=0 || switchIndex > 3) return;
							if (result[switchIndex -1] != null && !result[switchIndex -1].equals("")) return;
							pollTimer.cancel();
							hideLoading(1);
							saveSwitchNames();
							if (pendingCount > 0) return;
							finishWithResult();
						}
					}
					break;
				}
			// the server reported a failure
			case 120: {
				showSnackbar("scene switch setting failed, please try again",1);
				hideLoading(1);
				break;
			}
		}
	}

	@Override
	public void onAck(Object object) {
		// Acks arriving before a switch has been chosen are ignored.
		if (currentSwitchMac == null) return;

		if (object != null && object instanceof Message) {
			Message msg = (Message) object;
			// Only acks with arg1 12 for the chosen switch count. The save action then runs on the
			// io scheduler and finishIfDone on the main thread, bound until destroy.
			if (msg.arg1 == 12) {
				if (currentSwitchMac.equals(msg.obj)) {
					Toaster.showToastFromResource(R.string.operationsuccessful);
					if (existingScene != null) {
						String sceneServerId = String.valueOf(existingScene.getSceneServerId());
					}
					Observable.just(true).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
							.doOnNext(new AddSceneSaveSwitchAction(this)).observeOn(AndroidSchedulers.mainThread())
							.subscribe(new AddSceneFinishIfDoneAction(this));
				}
			}
		}
	}

	/**
	 * Saves the button names locally, then sends MQTT a trimmed Switch carrying only the MAC,
	 * kind, three names, host id and pan id. The one-second sleep blocks the calling thread.
	 */
	final void saveSwitchSettings() {
		saveSwitchNames();
		if (selectedSwitch != null) {
			String sn1 = selectedSwitch.getSwitchName1();
			String sn2 = selectedSwitch.getSwitchName2();
			String sn3 = selectedSwitch.getSwitchName3();
			if (selectedSwitch != null) {
				Switch updatingSbk = new Switch();
				updatingSbk.setSwtichMac(selectedSwitch.getSwtichMac());
				updatingSbk.setSwtichKind(selectedSwitch.getSwtichKind());
				updatingSbk.setSwitchName1(sn1);
				updatingSbk.setSwitchName2(sn2);
				updatingSbk.setSwitchName3(sn3);
				updatingSbk.setHostId(selectedSwitch.getHostId());
				updatingSbk.setPanId(selectedSwitch.getPanId());

				if(presenter == null) {
					// 初始化连接MQTT
					presenter = initMqttClient(this);
				}
				presenter.sendButtonNames(updatingSbk);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loading is hidden even when other notices are still pending.
	 */
	final void finishIfDone() {
		hideLoading(1);
		if (pendingCount > 0) return;
		finishWithResult();
	}

	@Override
	public void onFailure(Object object) {
		// Any MQTT failure only reports; pendingCount and the polling state stay as they were.
		hideLoading(1);
		showSnackbar("Scene switch update failed",1);
	}

	@Override
	public void onTopicResult(String topic, Object data) {

	}

	@Override
	public void onTimeout(String topic) {

	}

	/**
	 * Builds an "update_insert_scene" request holding the scene with name, image index and
	 * show-home flag, plus one detail per switchMap entry and the IR entries. In edit mode it also
	 * carries the old name so the server can rename. On result 0 the local tables are rewritten on
	 * the io thread, and the main thread then opens the bind notices.
	 */
	final void uploadToServer() {
		StringBuilder sb = new StringBuilder();
		sb.append("update_server:").append(Thread.currentThread().getName()).append(",id:").append(Thread.currentThread().getId());

		DeviceUtils.init();
		List<JSScene> jsSList = new ArrayList<JSScene>();
		JSScene js = new JSScene();
		js.setSceneName(sceneName);
		js.setImgId(picIndex+"");
		js.setShowHomeFlag(showHome ? 1 : 0);
		if (sceneMode == 1 && existingScene != null) {
			js.setOldName(existingScene.getSceneName());
		}
		jsSList.add(js);

		JSResult jsResult = new JSResult();
		jsResult.setUserUid(application.getUserUid());
		jsResult.setUserPass(application.getUserPassword());
		jsResult.setMethod("update_insert_scene");
		jsResult.setJsSceneList(jsSList);

		List<JSIRScene> jsIRSList = null;
		// With an empty switchMap no detail list is attached and the IR list stays null.
		if ((switchMap != null) && (switchMap.size() > 0)) {
			List<JSSceneDetail> jsdList = new ArrayList<JSSceneDetail>();
			Iterator<Map.Entry<String, Switch>> it = switchMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Switch> entry = it.next();
				Switch sbk = entry.getValue();
				int kind = sbk.getSwtichKind();

				JSSceneDetail jsS = new JSSceneDetail();
				jsS.setSwitchMac(sbk.getSwtichMac());
				jsS.setSwitchKind(sbk.getSwtichKind());
				jsS.setSwitchValue(sbk.getSwitchValue());
				jsdList.add(jsS);

				// For kinds 6, 62 and 81 a list is built from the whole shared cache; each such
				// switch builds the same list again, and the last one is sent.
				if ((kind == 6) || (kind == 62) || (kind == 81)) {
					if ((CommonUtils.sceneDetailCache != null) && (CommonUtils.sceneDetailCache.size() > 0)) {
						jsIRSList = new ArrayList<JSIRScene>();
						Iterator<Map.Entry<String, SceneIRDetail>> irItr = CommonUtils.sceneDetailCache.entrySet().iterator();
						while (irItr.hasNext()) {
							Map.Entry<String, SceneIRDetail> irEntry = irItr.next();
							SceneIRDetail irDetail = irEntry.getValue();
							// The cache entry itself takes the current scene name, so a renamed
							// scene's IR rows are saved under the new name later.
							irDetail.setScenenName(sceneName);
							JSIRScene jsIRS = new JSIRScene();
							jsIRS.setScenenName(irDetail.getScenenName());
							jsIRS.setIrKind(irDetail.getIrKind());
							jsIRS.setIrLocate(irDetail.getIrLocate());
							jsIRS.setIrValue(irDetail.getIrValue());
							jsIRS.setIrName(irDetail.getIrName());
							jsIRS.setSwitchMac(irDetail.getSwitchMac());
							sb.append("ir_time_dd:").append(irDetail.getTime());
							DeviceUtils.init();
							jsIRS.setTime(irDetail.getTime());
							jsIRSList.add(jsIRS);
						}
					}
				}
			}
			js.setSceneList(jsdList);
		}

		jsResult.setJsSceneList(jsSList);
		jsResult.setJsirScenes(jsIRSList);

		String jsons = com.alibaba.fastjson.JSONObject.toJSONString(jsResult);
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsons);
		RetrofitFactory.createService(DeviceService.class).dataOperation(requestBody)
				.subscribeOn(Schedulers.io())
				.flatMap((Func1<JSResult, Observable<Integer>>) response -> {
					// A null response becomes -1, which the subscriber shows as the generic error.
					if (response == null) return Observable.just(-1);
					int result = response.getResult();
					if (result == 0) {
						// The server's time field becomes the new scene's server id, which
						// showBindNotices later uses to look up bindings.
						long sid = response.getTime();
						// Old details and IR rows are dropped under the new name, and in edit mode
						// under the old name too, before the current state is saved.
						SceneDetailDao.getInstance().deleteDetailsByScene(sceneName);
						SceneIrDao.getInstance().deleteIrByScene(sceneName);
						if (sceneMode == 1) {
							SceneIrDao.getInstance().deleteIrByScene(existingScene.getSceneName());
							SceneDetailDao.getInstance().deleteDetailsByScene(existingScene.getSceneName());

							SceneDao.getInstance().renameScene(existingScene.getSceneName(),sceneName);
							SceneDao.getInstance().setShowInHome(sceneName, showHome);
							SceneDao.getInstance().setImageId(sceneName, picIndex);
						}else {
							Scene lcScene = new Scene();
							lcScene.setSceneName(sceneName);
							lcScene.setImgId(picIndex);
							lcScene.setSceneServerId(sid);
							sb.append("insert_scene:").append(sceneName).append(",sid:").append(sid);
							DeviceUtils.init();
							lcScene.setShowHomeFlag(showHome ? 1 : 0);
							SceneDao.getInstance().saveScene(lcScene);
						}

						// Each switchMap entry becomes one detail row keyed by the map's MAC key
						// with the switch's kind and value.
						if ((switchMap != null) && (switchMap.size() > 0)) {

							Iterator<Map.Entry<String, Switch>> it = switchMap.entrySet().iterator();
							while (it.hasNext()) {
								Map.Entry<String, Switch> entry = it.next();
								String key = entry.getKey();
								Switch sbk = entry.getValue();

								SceneDetail lcDetail = new SceneDetail();
								lcDetail.setSceneName(sceneName);
								lcDetail.setSwitchKind(sbk.getSwtichKind());
								lcDetail.setSwitchValue(sbk.getSwitchValue());
								lcDetail.setSwitchMac(key);

								SceneDetailDao.getInstance().saveDetail(lcDetail);
							}
						}

						if ((CommonUtils.sceneDetailCache != null) && (CommonUtils.sceneDetailCache.size() > 0)) {
							Iterator<Map.Entry<String, SceneIRDetail>> irItr = CommonUtils.sceneDetailCache.entrySet().iterator();
							while (irItr.hasNext()) {
								Map.Entry<String, SceneIRDetail> irEntry = irItr.next();
								SceneIRDetail irDetail = irEntry.getValue();
								irDetail.setScenenName(sceneName);
								SceneIrDao.getInstance().saveIrDetail(irDetail);
							}
						}
					}
					return Observable.just(result);
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(o -> {
					int end = (int) o;
					// Result 0 leads to the binding notices; 10, 1 and other values show account,
					// password or generic errors, and loading is hidden in every case.
					if (end == -1) {
						showSnackbar(getResources().getString(R.string.never_know_error),1);
					}else if (end == 0) {
						showBindNotices();
					}else if (end == 10) {
						showSnackbar(getResources().getString(R.string.invalid_account),2);
					}else if (end == 1) {
						showSnackbar(getResources().getString(R.string.pass_error),1);
					}else {
						showSnackbar(getResources().getString(R.string.never_know_error),1);
					}
					hideLoading(1);
				}, new AddSceneErrorAction(this));
	}
}
