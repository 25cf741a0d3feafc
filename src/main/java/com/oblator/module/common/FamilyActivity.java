/*
 * Shows the user's own family and the other families returned by a query_families request, and
 * handles taps on them. Each request sends the uid, password, a timestamp in seconds and a verCode
 * made by encrypting the uid concatenated with that timestamp using CipherUtil and encoding the
 * result with HashUtil. Tapping a family with a pending invitation sends agree_join or reject_join
 * depending on isAgree, then updates or removes that item. Tapping any other family opens
 * FamilySetActivity for a result. A RESULT_OK result, or a Family_Notice broadcast, reloads the
 * list. Every request path ends in onSsidUpdated, which hides the loading indicator and shows any
 * message.
 */
package com.oblator.module.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.model.Family;
import com.oblator.swit.oblator.AppInitializer;
import com.oblator.swit.oblator.R;
import com.oblator.utils.CipherUtil;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.HashUtil;
import com.oblator.utils.views.MyTopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.velmevan.demo.MYApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FamilyActivity extends RxBaseActivity implements SceneGalleryAdapter.ItemClickListener {
	private final String tag = "FamilyActPPP";
	@BindView(R.id.my_family_title)
	TextView myFamilyTitle;
	@BindView(R.id.my_own_family)
	TextView ownFamliyText;
	@BindView(R.id.other_family_title)
	TextView otherFamilyTitle;
	@BindView(R.id.family_recycle)
	RecyclerView recyclerView;
	@BindView(R.id.topbar)
	MyTopBar mTopBar;

	private MYApplication app13;
	/**
	 * Action registered in onCreate; FamilyNoticeReceiver checks it again before reloading.
	 */
	private final String noticeAction = "Family_Notice";
	private final String familySuffix = "'s Family";
	private FamilyNoticeReceiver familyReceiver;
	SceneGalleryAdapter adapter;
	List<Family> families;
	/**
	 * Set when an invitation is tapped; the agree or reject response updates whichever family this
	 * holds when the response arrives.
	 */
	Family selectedFamily = null;

	/**
	 * Builds a Family from lastToken as the name and the user's own uid, then routes it through
	 * onItemClick. That opens FamilySetActivity unless isNeedAgree() is true for the new object.
	 */
	@OnClick(R.id.my_own_family)
	void clickMyFamily() {
		Family master = new Family();
		master.setAdminName(app13.lastToken);
		master.setAdminUid(app13.getUserUid());
		onItemClick(master);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app13 = (MYApplication) MYApplication.getAppContext().getApplicationContext();
		setStatusBarColor(R.color.white);
		setStatusBarDark();
		// Registered before super.onCreate and unregistered in onDestroy. The priority of 1000
		// only affects order among receivers of ordered broadcasts.
		familyReceiver = new FamilyNoticeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000);
		intentFilter.addAction(noticeAction);
		registerReceiver(familyReceiver, intentFilter);
		super.onCreate(savedInstanceState);
	}


	@Override
	public final void initData(Bundle savedInstanceState) {
		myFamilyTitle.setText(getResources().getString(R.string.my_family));
		ownFamliyText.setText(app13.lastToken);
		// Hidden until a query returns at least one family.
		otherFamilyTitle.setVisibility(View.INVISIBLE);
		// The adapter is built on this same list object, and loadFamilies clears and refills it
		// rather than replacing it, so notifyDataSetChanged shows the new contents.
		families = new ArrayList<>();
		adapter = new SceneGalleryAdapter(this, families, this);
		adapter.setViewType(8);
		adapter.setShowAdminName(true);
		recyclerView.setAdapter(adapter);
		LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(llm);
		showLoading(1);
		loadFamilies();
	}

	private void loadFamilies() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("method", "query_families");
		jsonObject.put("uid", app13.getUserUid());
		jsonObject.put("pass", app13.getUserPassword());
		// Milliseconds divided by 1000 gives whole seconds. For example, 12345678 ms becomes
		// 12345, and uid "u1" then gives the string "u112345" to encrypt.
		long timestamp = (long) (System.currentTimeMillis() / 1000);
		jsonObject.put("time", timestamp);
		AppInitializer.init();
		CipherUtil cryptor = CipherUtil.getInstance((char[]) null);
		// Without a cipher no verCode can be built, so the request is not sent and "Unknown error"
		// is shown.
		if (null == cryptor) {
			DeviceUtils.init();
			onSsidUpdated("Unknown error");
			return;
		}
		String hex = app13.getUserUid() + timestamp;
		byte[] cipher = cryptor.encrypt(hex.getBytes());
		String verCode = HashUtil.encode(cipher);
		jsonObject.put("verCode", verCode);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toJSONString());
		// bindToLifecycle drops the response if the activity's lifecycle ends first; parsing
		// happens on the main thread because it updates views.
		RetrofitFactory.createService(UserService.class)
				.httpRequestForJsonStr(body).compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(responseBody -> {
			if (responseBody != null) {
				String msg = null;
				try {
					msg = responseBody.string();
					new StringBuilder("result:").append(msg);
					DeviceUtils.init();
				} catch (IOException e) {
					e.printStackTrace();
					onSsidUpdated("Query data failed");
					return;
				}
				if (msg != null) {
					JSONObject resultJson = JSONObject.parseObject(msg);
					if (resultJson != null) {
						if (resultJson.containsKey("code")) {
							int code = resultJson.getIntValue("code");
							// Codes 20 and 18 hide the loading indicator and show the system-time
							// error dialog. It cannot be closed by back or an outside touch, only
							// by OK, and the list is left unchanged.
							if (code == 20 || code == 18) {
								onSsidUpdated(null);
								String tip = getResources().getString(R.string.system_time_error_title);
								String mTip = getResources().getString(R.string.system_time_error_tip);
								QMUIDialog.MessageDialogBuilder tipsDialog = (QMUIDialog.MessageDialogBuilder)
										new QMUIDialog.MessageDialogBuilder(FamilyActivity.this)
										.setTitle(tip)
										.setMessage(mTip)
										.addAction(0, getResources().getString(R.string.softkey_ok), 0x2, new QMUIDialogAction.ActionListener() {
											@Override
											public void onClick(QMUIDialog dialog, int index) {
												dialog.dismiss();
											}
										})
										.setCancelable(false)
										.setCanceledOnTouchOutside(false);
								tipsDialog
										.create(R.style.QMUI_Dialog)
										.show();
								return;
							}
						}
						// Each element's familyId becomes adminUid and familyName becomes
						// adminName. The "agree" flag is inverted: agree false sets needAgree
						// true, which marks a pending invitation; agree true sets it false.
						// Elements without the key keep Family's own default.
						if (resultJson.containsKey("body")) {
							JSONArray data = resultJson.getJSONArray("body");
							if (data != null) {
								int len = data.size();
								if (len > 0) {
									if (families == null) {
										families = new ArrayList<>();
									} else {
										families.clear();
									}
									for (int i = 0; i < len; i++) {
										JSONObject element = data.getJSONObject(i);
										if (element != null) {
											String adminUid = element.getString("familyId");
											String adminName = element.getString("familyName");
											Family family = new Family();
											family.setAdminName(adminName);
											family.setAdminUid(adminUid);
											if (element.containsKey("agree")) {
												boolean needAgree = element.getBoolean("agree");
												family.setNeedAgree(!needAgree);
											}
											families.add(family);
										}
									}
									onSsidUpdated(null);
									if (adapter != null) {
										otherFamilyTitle.setVisibility(View.VISIBLE);
										otherFamilyTitle.setText(getResources().getString(R.string.other_families));
										adapter.notifyDataSetChanged();
									}
								} else {
									// An empty body array empties the shown list instead of
									// keeping the previous contents.
									if (families != null) {
										families.clear();
										if (adapter != null) adapter.notifyDataSetChanged();
									}
									onSsidUpdated(null);
								}
							} else {
								onSsidUpdated(null);
							}
						} else {
							onSsidUpdated(null);
						}
					} else {
						onSsidUpdated(null);
					}
				} else {
					onSsidUpdated(null);
				}
			} else {
				onSsidUpdated("Query data failed");
			}
		}, throwable -> {
			onSsidUpdated(getResources().getString(R.string.dotimeout));
			new StringBuilder("http_error:").append(throwable.getMessage());
			DeviceUtils.init();
		});
	}

	/**
	 * Passing null, or an empty string, hides the loading indicator silently; any other text is
	 * also shown as a snackbar.
	 */
	@Override
	public final void onSsidUpdated(String message) {
		hideLoading(1);
		if (message != null && !TextUtils.isEmpty(message)) {
			showSnackbar(message, 1);
		}
	}

	@Override
	public final void initViews() {
		mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).
				setOnClickListener(new FamilyFinishClickListener(this));
		mTopBar.setTitle(getResources().getString(R.string.family_manage));
	}

	/**
	 * A family with needAgree set has a pending invitation, and its isAgree value chooses between
	 * the agree_join and reject_join requests. Both send the same signed fields plus admin_name.
	 * Code 0 means success, codes 1 to 3 show fixed messages, and other codes are silent. Any
	 * other family opens FamilySetActivity with request code 1, subject to the isIntervalElapsed
	 * check.
	 */
	@Override
	public final void onItemClick(Object item) {
		if (item != null && item instanceof Family) {
			Family family = (Family) item;
			if (family == null) return;
			String adminName = family.getAdminName();
			String adminUid = family.getAdminUid();
			if (family.isNeedAgree()) {
				selectedFamily = family;
				showLoading(1);
				if (family.isAgree()) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("method", "agree_join");
					jsonObject.put("uid", app13.getUserUid());
					jsonObject.put("pass", app13.getUserPassword());
					long timestamp = (long) (System.currentTimeMillis() / 1000);
					jsonObject.put("time", timestamp);
					AppInitializer.init();
					CipherUtil cryptor = CipherUtil.getInstance((char[]) null);
					if (null == cryptor) {
						DeviceUtils.init();
						onSsidUpdated("Unknown error");
						return;
					}
					String hex = app13.getUserUid() + timestamp;
					byte[] cipher = cryptor.encrypt(hex.getBytes());
					String verCode = HashUtil.encode(cipher);
					jsonObject.put("verCode", verCode);
					jsonObject.put("admin_name", adminName);
					RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toJSONString());
					RetrofitFactory.createService(UserService.class)
							.httpRequestForJsonStr(body).compose(bindToLifecycle())
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread()).subscribe(responseBody -> {
						if (responseBody != null) {
							String msg = null;
							try {
								msg = responseBody.string();
							} catch (IOException e) {
								e.printStackTrace();
								onSsidUpdated("Query data failed");
								return;
							}
							if (msg != null) {
								JSONObject resultJson = JSONObject.parseObject(msg);
								if (resultJson != null) {
									if (resultJson.containsKey("code")) {
										int code = resultJson.getIntValue("code");
										// On success the invitation is marked accepted in place,
										// so the item stays in the list with needAgree false.
										if (code == 0x0) {
											if (selectedFamily != null) {
												selectedFamily.setNeedAgree(false);
												selectedFamily.setAgree(true);
												if (adapter != null) adapter.notifyDataSetChanged();
											}
											onSsidUpdated(null);
										} else if (code == 0x1) {
											onSsidUpdated("Inviter not exist");
										} else if (code == 0x2) {
											onSsidUpdated("Member not exist");
										} else if (code == 0x3) {
											onSsidUpdated("Server Inner error");
										} else {
											onSsidUpdated(null);
										}
									} else {
										onSsidUpdated(null);
									}
								} else {
									onSsidUpdated(null);
								}
							} else {
								onSsidUpdated(null);
							}
						} else {
							onSsidUpdated("Query data failed");
						}
					}, throwable -> {
						onSsidUpdated(getResources().getString(R.string.dotimeout));
						new StringBuilder("http_error:").append(throwable.getMessage());
						DeviceUtils.init();
					});
				} else {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("method", "reject_join");
					jsonObject.put("uid", app13.getUserUid());
					jsonObject.put("pass", app13.getUserPassword());
					long timestamp = (long) (System.currentTimeMillis() / 1000);
					jsonObject.put("time", timestamp);
					AppInitializer.init();
					CipherUtil cryptor = CipherUtil.getInstance((char[]) null);
					if (null == cryptor) {
						DeviceUtils.init();
						onSsidUpdated("Unknown error");
						return;
					}
					String hex = app13.getUserUid() + timestamp;
					byte[] cipher = cryptor.encrypt(hex.getBytes());
					String verCode = HashUtil.encode(cipher);
					jsonObject.put("verCode", verCode);
					jsonObject.put("admin_name", adminName);
					RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toJSONString());
					RetrofitFactory.createService(UserService.class)
							.httpRequestForJsonStr(body).compose(bindToLifecycle())
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread()).subscribe(responseBody -> {
						if (responseBody != null) {
							String msg = null;
							try {
								msg = responseBody.string();
							} catch (IOException e) {
								e.printStackTrace();
								onSsidUpdated("Query data failed");
								return;
							}
							if (msg != null) {
								JSONObject resultJson = JSONObject.parseObject(msg);
								if (resultJson != null) {
									if (resultJson.containsKey("code")) {
										int code = resultJson.getIntValue("code");
										// On success the rejected family is removed from the
										// adapter's items instead of being kept with new flags.
										if (code == 0x0) {
											if (selectedFamily != null) {
												selectedFamily.setNeedAgree(false);
												selectedFamily.setAgree(false);
												adapter.getItems().remove(selectedFamily);
												if (adapter != null)
													adapter.notifyDataSetChanged();
											}
											onSsidUpdated(null);
										} else if (code == 0x1) {
											onSsidUpdated("Inviter not exist");
										} else if (code == 0x2) {
											onSsidUpdated("Member not exist");
										} else if (code == 0x3) {
											onSsidUpdated("Server Inner error");
										} else {
											onSsidUpdated(null);
										}
									} else {
										onSsidUpdated(null);
									}
								} else {
									onSsidUpdated(null);
								}
							} else {
								onSsidUpdated(null);
							}
						} else {
							onSsidUpdated("Query data failed");
						}
					}, throwable -> {
						onSsidUpdated(getResources().getString(R.string.dotimeout));
						new StringBuilder("http_error:").append(throwable.getMessage());
						DeviceUtils.init();
					});
				}
			} else {
				// Returns without opening anything when DeviceUtils.isIntervalElapsed() reports
				// false, so a quick double tap cannot start FamilySetActivity twice.
				if (!DeviceUtils.isIntervalElapsed()) return;
				Intent intent = new Intent(this, FamilySetActivity.class);
				intent.putExtra("name", adminName);
				intent.putExtra("id", adminUid);
				new StringBuilder("admin_id:").append(adminUid);
				DeviceUtils.init();
				startActivityForResultWithAnim(intent, 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK reloads; a cancelled FamilySetActivity leaves the
		// list as it was.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				showLoading(1);
				loadFamilies();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops broadcasts from starting loadFamilies on a
		// destroyed activity.
		if (familyReceiver != null) unregisterReceiver(familyReceiver);
		super.onDestroy();
	}

	@Override
	public final int getLayoutId() {
		return R.layout.family_layout;
	}

	/**
	 * Non-static so it can call the activity's loadFamilies; any broadcast with the notice action
	 * reloads the list and shows the loading indicator.
	 */
	private final class FamilyNoticeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (noticeAction.equals(intent.getAction())) {
				showLoading(1);
				loadFamilies();
			}
		}
	}
}
