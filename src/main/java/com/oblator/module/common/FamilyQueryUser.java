/*
 * Shows one family member's name, avatar and role, and lets the family owner (the signed-in user
 * whose uid equals familyId) invite that member, remove them, or change their permission bits.
 * initData reads the intent extras and picks the title, the button text and whether the button is
 * visible. Both click handlers return early unless the viewer owns the family and is not viewing
 * their own entry. Permission edits build up in the shared permissions field while the bottom
 * dialog is open and are copied into memberPower on save. insertOrUpdateMember and
 * removeMemberFromFamily each post a signed JSON request and report every outcome through
 * onSsidUpdated, which hides the loading indicator.
 */
package com.oblator.module.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblator.base.RxBaseActivity;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.swit.oblator.AppInitializer;
import com.oblator.swit.oblator.R;
import com.oblator.utils.CipherUtil;
import com.oblator.utils.CommonUtils;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.HashUtil;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FamilyQueryUser extends RxBaseActivity {

  private final String logTag = "FamilyQueryUserPPP";
  @BindView(R.id.topbar) MyTopBar mTopBar;
  @BindView(R.id.member_add) TextView memberAddBtn;
  @BindView(R.id.member_name) TextView memberNameText;
  @BindView(R.id.meber_img) ImageView memberImgView;
  @BindView(R.id.member_player_layout) LinearLayout memberTypeLayout;
  @BindView(R.id.member_type) TextView memberType;
  private MYApplication app;
  private String memberId;
  private String memberName;
  /**
   * Null when the intent has no f_id; every owner check compares it with the signed-in uid, so
   * null means the viewer is treated as not owning the family.
   */
  private String familyId = null;
  /**
   * 0 means adding a new member, and is also the default when the extra is absent; any other value
   * means viewing an existing member.
   */
  private int requestType;
  /**
   * Read from the pow extra only when requestType is not 0, so it stays 0 in add mode until the
   * power dialog is saved.
   */
  private int memberPower;
  /**
   * Working copy of the bits edited in the power dialog: value 1 is control and is always set,
   * value 2 drives the icon checkbox, and value 4 drives the timer checkbox.
   */
  private int permissions = 1;
  private Dialog powerDialog;

  @Override protected void onCreate(Bundle savedInstanceState) {
    setStatusBarColor(R.color.white);
    setStatusBarDark();
    // Cast to MYApplication to reach the signed-in user's uid and password, which the owner checks
    // and request signing use.
    app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
    super.onCreate(savedInstanceState);
  }


  @Override public final void initData(Bundle savedInstanceState) {
    memberId = getIntent().getStringExtra("m_uid");
    memberName = getIntent().getStringExtra("m_name");
    familyId = getIntent().getStringExtra("f_id");
    requestType = getIntent().getIntExtra("type", 0);
    // Add mode labels the button and title as adding; view mode shows the delete label only to the
    // family owner and hides the button for anyone else.
    if (requestType == 0) {
      memberAddBtn.setText(getResources().getString(R.string.add_member));
      mTopBar.setTitle(getResources().getString(R.string.add_member));
    } else {
      mTopBar.setTitle(getResources().getString(R.string.members_info));
      if (familyId != null && familyId.equals(app.getUserUid())) {
        memberAddBtn.setText(getResources().getString(R.string.delete_member));
      } else {
        memberAddBtn.setVisibility(View.GONE);
      }
      memberPower = getIntent().getIntExtra("pow", 0);
    }

    // The owner viewing their own entry gets no action button and the admin label; every other
    // case, including a null familyId, shows the ordinary label.
    if (familyId != null && familyId.equals(app.getUserUid()) && memberId != null && memberId.equals(app.getUserUid())) {
      memberAddBtn.setVisibility(View.GONE);
      memberType.setText(getResources().getString(R.string.admin));
    } else {
      memberType.setText(getResources().getString(R.string.ordinary));
    }

    memberNameText.setText(memberName);
    // The avatar URL is built from the member id plus a .jpg suffix; memory and disk caching are
    // both off so the image is fetched fresh each time, and it is cropped to a circle.
    String imageUrl = DeviceUtils.buildImageUrl(memberId, "user_icon") + ".jpg";
    Glide.with(this)
        .load(imageUrl)
        .placeholder(R.drawable.user_icon)
        .crossFade()
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())})
        .into(memberImgView);
  }

  @Override public final void initViews() {
    mTopBar.setBackgroundColor(
        ContextCompat.getColor(this, R.color.white));
    mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view)
        .setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            finish();
          }
        });
    mTopBar.setTitle("");
  }

  @Override public final int getLayoutId() {
    return R.layout.family_member_info_layout;
  }


  @OnClick(R.id.member_add) void AddMemberOrDeleteMember() {

    // Only the family owner may act, and not on their own entry; showMemberPower applies the same
    // two guards.
    if (familyId == null || !familyId.equals(app.getUserUid())) {
      return;
    }
    String logInfo = "familyId:" + familyId + ",memberId:" + memberId;
    CommonUtils.log();
    if (memberId.equals(familyId)) {
      return;
    }

    /// add or delete        

    if (requestType == 0) {
      insertOrUpdateMember(1);
    } else {
      LoadingDialog dialog = new LoadingDialog(FamilyQueryUser.this, LoadingDialog.WARNING_TYPE);
      dialog.setTitleText(getResources().getString(R.string.alert_title))
          .setContentText(
              "Are you sure to remove this member from your family and won't be able to use all of your family's devices ?")
          .setCancelText(getResources().getString(R.string.cancel))
          .setCancelClickListener(clicked -> FamilyQueryUser.dismissDialog(dialog))
          .setConfirmText(getResources().getString(R.string.confirm))
          .setConfirmClickListener(clicked -> FamilyQueryUser.this.removeMemberFromFamily(dialog))
          .show();
    }
  }

  @OnClick(R.id.member_player_layout) void showMemberPower() {
    if (familyId == null || !familyId.equals(app.getUserUid())) {
      return;
    }
    String logInfo = "familyId:" + familyId + ",memberId:" + memberId;
    CommonUtils.log();
    if (memberId.equals(familyId)) {
      return;
    }

    // The control bit is forced on, e.g. memberPower 4 gives permissions 5 and memberPower 0 gives
    // 1.
    permissions = memberPower | 1;

    // Kept in powerDialog so savePermissions can cancel it; the window content is set after
    // show().
    powerDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
    powerDialog.show();
    powerDialog.setCancelable(true);
    Window window = powerDialog.getWindow();
    window.setContentView(R.layout.device_power_select_layout);

    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
    window.setWindowAnimations(R.style.AnimBottom);
    window.setGravity(Gravity.BOTTOM);

    final CheckBox funcControlCheckView =
        (CheckBox) window.findViewById(R.id.func_control_check);
    final CheckBox funcTimerCheckView = (CheckBox) window.findViewById(R.id.func_timer_check);
    final CheckBox funcIconCheckView = (CheckBox) window.findViewById(R.id.func_icon_check);
    final TextView saveBtn = (TextView) window.findViewById(R.id.save_btn);
    final TextView powerTimer = (TextView) window.findViewById(R.id.power_timer_delay_text);
    final TextView powerName = (TextView) window.findViewById(R.id.power_icon_name_text);
    powerTimer.setText(getResources().getString(R.string.general_setting));
    powerName.setText(getResources().getString(R.string.name_icon_permission));

    // Checkbox state is seeded from the bits before the listeners are attached, so this seeding
    // does not call setTimerPermission or setIconPermission.
    if ((permissions & (1 << 1)) > 0) {
      funcIconCheckView.setChecked(true);
    }
    if ((permissions & (1 << 2)) > 0) {
      funcTimerCheckView.setChecked(true);
    }
    // Control permission is displayed as always granted and cannot be toggled.
    funcControlCheckView.setChecked(true);
    funcControlCheckView.setEnabled(false);

    funcTimerCheckView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FamilyQueryUser.this.setTimerPermission(isChecked);
      }
    });

    funcIconCheckView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FamilyQueryUser.this.setIconPermission(isChecked);
      }
    });

    saveBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        FamilyQueryUser.this.savePermissions();
      }
    });
  }

  /**
   * Sets or clears value 4; the mask 0xfb keeps only bits 0, 1 and 3 to 7, e.g. 7 becomes 3.
   */
  final void setTimerPermission(boolean isChecked) {
    if (isChecked) {
      permissions |= 1 << 2;
    } else {
      permissions &= 0xfb;
    }
  }

  /**
   * Sets or clears value 2 with the mask 0xfd, e.g. 7 becomes 5.
   */
  final void setIconPermission(boolean isChecked) {
    if (isChecked) {
      permissions |= 1 << 1;
    } else {
      permissions &= 0xfd;
    }
  }

  /**
   * Commits the dialog's working bits; in view mode the update is sent at once with type 0, while
   * in add mode the bits are only stored and go out with the later add request.
   */
  final void savePermissions() {

    memberPower = permissions;
    powerDialog.cancel();

    if (requestType != 0) {
      insertOrUpdateMember(0);
    }
  }

  /**
   * Common exit for every request outcome: hides the loading indicator and shows a snackbar only
   * for a non-empty message, so passing null just hides the indicator.
   */
  @Override public final void onSsidUpdated(String message) {
    hideLoading(1);
    if (message != null && !TextUtils.isEmpty(message)) {
      showSnackbar(message, 1);
    }
  }

  /**
   * type is 1 for an add request and 0 for a permission update from savePermissions. The body
   * carries the member's name rather than their id, plus the caller's credentials and a power of
   * at least 1, so a memberPower of 0 or below is sent as 1.
   */
  private void insertOrUpdateMember(final int type) {
    showLoading(1);
    JSONObject postData = new JSONObject();
    postData.put("method", "insert_update_family");
    postData.put("mem_name", memberName);
    postData.put("uid", app.getUserUid());
    postData.put("pass", app.getUserPassword());
    postData.put("power", memberPower > 0 ? memberPower : 1);
    postData.put("type", type);
    // Unix time in seconds; it is sent as time and also mixed into verCode, so both must come from
    // this one value.
    long reqTime = System.currentTimeMillis() / 1000;
    postData.put("time", reqTime);
    /////////////////////add verCode////////////////////////
    AppInitializer.init();
    // verCode is the cipher output for the uid followed by the time digits (uid "abc" and time 100
    // encrypt "abc100"), then encoded by HashUtil; if no cipher is returned, the request is
    // dropped with an error message.
    CipherUtil cipher = CipherUtil.getInstance((char[]) null);
    if (cipher == null) {
      CommonUtils.log();
      onSsidUpdated("Unknown error");
      return;
    }

    byte[] encrypted = cipher.encrypt((app.getUserUid() + reqTime).getBytes());
    String verCode = HashUtil.encode(encrypted);
    postData.put("verCode", verCode);
    ///////////////////end////////////////////////////////
    RequestBody param =
        RequestBody.create(MediaType.parse("application/json"), postData.toJSONString());

    UserService service = RetrofitFactory.createService(UserService.class);
    // The request runs on the io scheduler and results arrive on the main thread; bindToLifecycle
    // ties the subscription to this activity's lifecycle.
    service.httpRequestForJsonStr(param)
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ResponseBody>() {
          @Override public void call(ResponseBody responseBody) {
            if (responseBody == null) {
              FamilyQueryUser.this.onSsidUpdated("Query data failed");
              return;
            }
            String res = null;
            try {
              res = responseBody.string();
              String logStr1 = "res:" + res;
              CommonUtils.log();
            } catch (IOException e) {
              e.printStackTrace();
              FamilyQueryUser.this.onSsidUpdated("Query data failed");
              return;
            }

            if (res == null) {
              FamilyQueryUser.this.onSsidUpdated((String) null);
              return;
            }
            JSONObject returnCode = JSONObject.parseObject(res);
            if (returnCode != null && returnCode.containsKey("code")) {

              int code = returnCode.getIntValue("code");
              // Code 22 gets its own message; any other non-zero code shows the server's error
              // text if there is one and otherwise nothing; 0 is success.
              if (code == 22) {
                FamilyQueryUser.this.onSsidUpdated("member already exists");
                return;
              } else if (code != 0) {
                if (returnCode.containsKey("error")) {
                  String errStr = returnCode.getString("error");
                  FamilyQueryUser.this.onSsidUpdated(errStr);
                  return;
                } else {
                  FamilyQueryUser.this.onSsidUpdated((String) null);
                  return;
                }
              } else {
                FamilyQueryUser.this.onSsidUpdated((String) null);
                String info = "The request of invitation has been sent to " + memberName +
                    ", waiting for " + memberName + "'s agreement";
                // The invitation text belongs to add mode; view mode reports a permission change
                // instead.
                if (requestType != 0) {
                  info = "member permissions modified successfully";
                }

                LoadingDialog dialog = new LoadingDialog(FamilyQueryUser.this, LoadingDialog.SUCCESS_TYPE);
                dialog.setTitleText(info).setConfirmText(getResources().getString(R.string.softkey_ok)).setConfirmClickListener(new FamilyQueryUserConfirmDialogListener(FamilyQueryUser.this));
                // Outside touches do not close the dialog, so the user has to press the confirm
                // button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return;
              }

            } else {
              FamilyQueryUser.this.onSsidUpdated((String) null);
            }
          }
        }, new Action1<Throwable>() {
          // Any failure on the error path is reported with the timeout string, whatever the
          // throwable was.
          @Override public void call(Throwable throwable) {
            FamilyQueryUser.this.onSsidUpdated(
                FamilyQueryUser.this.getResources().getString(R.string.dotimeout));
            String msg = "http_error:" + throwable.getMessage();
            CommonUtils.log();
          }
        });
  }

  /**
   * Static helper used as the cancel action of the removal confirmation.
   */
  static final void dismissDialog(LoadingDialog dialog) {
    dialog.dismiss();
  }

  /**
   * Same signing and request flow as insertOrUpdateMember, with method remove_from_family and a
   * fixed type 1; here a non-zero code without error text, or a reply without a code, reports
   * Unknown error instead of staying silent.
   */
  final void removeMemberFromFamily(final LoadingDialog dialog) {
    showLoading(1);
    JSONObject postData = new JSONObject();
    postData.put("method", "remove_from_family");
    postData.put("mem_name", memberName);
    postData.put("uid", app.getUserUid());
    postData.put("pass", app.getUserPassword());
    postData.put("type", 1);
    long reqTime = System.currentTimeMillis() / 1000;
    postData.put("time", reqTime);
    /////////////////////add verCode////////////////////////
    AppInitializer.init();
    CipherUtil cipher = CipherUtil.getInstance((char[]) null);
    if (cipher == null) {
      CommonUtils.log();
      onSsidUpdated("Unknown error");
      dialog.dismiss();
      return;
    }

    byte[] encrypted = cipher.encrypt((app.getUserUid() + reqTime).getBytes());
    String verCode = HashUtil.encode(encrypted);
    postData.put("verCode", verCode);
    ///////////////////end////////////////////////////////
    RequestBody param =
        RequestBody.create(MediaType.parse("application/json"), postData.toJSONString());

    UserService service = RetrofitFactory.createService(UserService.class);
    service.httpRequestForJsonStr(param)
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ResponseBody>() {
          @Override public void call(ResponseBody responseBody) {
            if (responseBody == null) {
              FamilyQueryUser.this.onSsidUpdated("Query data failed");
              return;
            }
            String res = null;
            try {
              res = responseBody.string();
              String logStr1 = "res:" + res;
              CommonUtils.log();
            } catch (IOException e) {
              e.printStackTrace();
              FamilyQueryUser.this.onSsidUpdated("Query data failed");
              return;
            }

            if (res == null) {
              FamilyQueryUser.this.onSsidUpdated((String) null);
              return;
            }
            JSONObject returnCode = JSONObject.parseObject(res);
            if (returnCode != null && returnCode.containsKey("code")) {

              int code = returnCode.getIntValue("code");
              if (code != 0) {
                if (returnCode.containsKey("error")) {
                  String errStr = returnCode.getString("error");
                  FamilyQueryUser.this.onSsidUpdated(errStr);
                  return;
                } else {
                  FamilyQueryUser.this.onSsidUpdated("Unknown error");
                  return;
                }
              } else {
                FamilyQueryUser.this.onSsidUpdated((String) null);
                Intent intent = new Intent();
                // On success the caller gets RESULT_OK with an empty intent, and the screen
                // closes.
                FamilyQueryUser.this.setResult(Activity.RESULT_OK, intent);
                FamilyQueryUser.this.finish();
                return;
              }
            } else {
              FamilyQueryUser.this.onSsidUpdated("Unknown error");
            }
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            FamilyQueryUser.this.onSsidUpdated(
                FamilyQueryUser.this.getResources().getString(R.string.dotimeout));
            String msg = "http_error:" + throwable.getMessage();
            CommonUtils.log();
          }
        });
    // Runs right after subscribing, so the confirmation dialog closes while the request is still
    // in flight, not after it ends.
    dialog.dismiss();
  }
}
