/*
 * Screen for creating or editing one lock user: a user name plus numbered fingerprint, password
 * and card unlock entries, where a null or empty originalName from the intent means a new user.
 * initData builds the list groups off the main thread and shows them; tapping a group opens an
 * input dialog whose value saveInput writes into the adapter. saveUser sends the relations to the
 * lock as an add or an update, and confirmDelete removes the user. On success each of these
 * returns name, uid, type, delete and unlock_info to the caller and finishes. adapter, userName,
 * uid and unlockRelations are the state these steps share.
 */
package com.oblator.module.tuya;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.adater.SceneEditAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.model.LockItemBean;
import com.oblator.model.MyUnlockRelation;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.ITuyaLockManager;
import com.tuya.smart.optimus.lock.api.ITuyaWifiLock;
import com.tuya.smart.optimus.lock.api.bean.UnlockRelation;
import com.tuya.smart.optimus.sdk.TuyaOptimusSdk;

import recycler.expandable.listener.ItemEvents;
import recycler.expandable.model.ExpandableGroup;
import recycler.expandable.model.ExpandableGroupData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LockAddUserActivity extends RxBaseActivity {
  @BindView(R.id.topbar)
  MyTopBar mTopBar;
  @BindView(R.id.lock_add_recycle_view)
  RecyclerView rv;

  private ITuyaLockManager lockManager;
  private ITuyaWifiLock wifiLock;
  private String deviceId;
  String originalName;
  /**
   * Existing unlock entries from the unlock_info extra; they are used only to seed the
   * fingerprint, password and card groups.
   */
  private List<MyUnlockRelation> unlockInfo;
  /**
   * Comes from the intent for an existing user. For a new user, addLockUser's result replaces it,
   * and deleteLockUser and updateLockUser both send it.
   */
  String uid; //唯一标准符
  /**
   * Set only when the name row is saved in saveInput, so null means the name was not edited;
   * saveUser falls back to originalName on update.
   */
  String userName;
  private String imagePath;
  /**
   * Group positions are 0 name, 1 fingerprint, 2 password, 3 card and 4 Delete; saveInput and
   * LockAddUserRelationFunc index into it by these positions. It is null until the initData
   * subscriber runs.
   */
  SceneEditAdapter adapter;

  //保存添加的门锁开锁方式相关信息
  List<UnlockRelation> unlockRelations;
  private final String tag = "LockAddUserActivityPPP";
  /**
   * Becomes true only after a successful delete and is sent back as the delete extra; unlock_info
   * is added only while it is false.
   */
  boolean deleted = false;

  @Override
  public int getLayoutId() {
    return R.layout.lock_user_layout;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Extras are read before super.onCreate, so the fields already hold them while the base
    // class's onCreate runs.
    originalName = getIntent().getStringExtra("name");
    deviceId = getIntent().getStringExtra("device_id");
    // The extra must be an ArrayList of MyUnlockRelation if present; if it is absent the field is
    // null and no existing entries are shown.
    unlockInfo = (ArrayList<MyUnlockRelation>)getIntent().getSerializableExtra("unlock_info");
    uid = getIntent().getStringExtra("uid");
    imagePath = getIntent().getStringExtra("img_path");
    setStatusBarColor(R.color.white);
    setStatusBarDark();
    super.onCreate(savedInstanceState);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // Without a device id there is no lock to talk to, so the screen closes at once.
    if (deviceId == null) {
      showSnackbar("DeviceID Null", 1);
      finish();
      return;
    }
    // The id is lowercased before getWifiLock looks it up.
    deviceId = deviceId.toLowerCase();
    showLoading(1);
    lockManager = TuyaOptimusSdk.getManager(ITuyaLockManager.class);
    wifiLock = lockManager.getWifiLock(deviceId);
    // A null lock ends the screen here, which also leaves wifiLock null for the check in
    // onDestroy.
    if (wifiLock == null) {
      hideLoading(1);
      showSnackbar("Get device info failed, please check network and retry", 1);
      finish();
      return;
    }

    // Groups are built on an io thread and bound to the activity lifecycle; the adapter is created
    // on the main thread in the subscriber.
    Observable.just(true)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .flatMap(new rx.functions.Func1<Boolean, Observable<List<ExpandableGroup>>>() {
              @Override
              public Observable<List<ExpandableGroup>> call(Boolean aBoolean) {
                //创建组管理
                List<ExpandableGroup> groups = new ArrayList<>();
                List<LockItemBean> fingerprints = new ArrayList<>();
                List<LockItemBean> passwords = new ArrayList<>();
                List<LockItemBean> cards = new ArrayList<>();
                // Existing entries are loaded only for an existing user with a non-empty
                // unlockInfo; otherwise all three lists stay empty.
                if (originalName != null && unlockInfo != null && unlockInfo.size() > 0) {
                  for (MyUnlockRelation info : unlockInfo) {
                    if (info != null) {
                      String type = info.getUnlockType();
                      if (!TextUtils.isEmpty(type)) {
                        LockItemBean bean = new LockItemBean();
                        // The display name swaps underscores for spaces, so unlock_fingerprint
                        // shows as unlock fingerprint.
                        bean.setName(type.replace("_", " "));
                        bean.setNumber(info.getUnlockNumber());
                        DeviceUtils.init();
                        // Entries are sorted first by a fingerprint suffix, then by a password
                        // suffix, then by card anywhere in the type; a type that matches none of
                        // the three is dropped.
                        if (type.endsWith("fingerprint")) {
                          fingerprints.add(bean);
                        } else if (type.endsWith("password")) {
                          passwords.add(bean);
                        } else if (type.contains("card")) {
                          cards.add(bean);
                        }
                      }
                    }
                  }
                }
                //用户名
                ExpandableGroup user = new ExpandableGroup(originalName == null ? "" : originalName
                        ,new ArrayList<>()
                        ,true);
                groups.add(user);
                //按不同的类型添加小组
                ExpandableGroup fingerprint = new ExpandableGroup("Add the fingerprint number", fingerprints, true);
                groups.add(fingerprint);
                ExpandableGroup password = new ExpandableGroup("Add a password number", passwords, true);
                groups.add(password);
                ExpandableGroup card = new ExpandableGroup("Add a door card number", cards, true);
                groups.add(card);

                //删除用户
                if (!TextUtils.isEmpty(originalName)) {
                  ExpandableGroup delete = new ExpandableGroup("Delete", new ArrayList<>(), true);
                  groups.add(delete);
                }

                return Observable.just(groups);
              }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<List<ExpandableGroup>>() {
                         @Override
                         public void call(final List<ExpandableGroup> groups) {
                           hideLoading(1);
                           adapter = new SceneEditAdapter(LockAddUserActivity.this, 1, groups, new LockAddUserItemClickListener(LockAddUserActivity.this));
                           adapter.findGroupIndex(4);
                           adapter.setOnItemClickListener(new ItemEvents.OnItemClickListener() {

                             @Override
                             public void onItemClick(int position, int index) {
                               // index is the group position: 4 opens the delete confirmation, and
                               // 0 to 3 open the input dialog.
                               if (index == 4) {
                                 //删除该锁用户
                                 final LoadingDialog dialog = new LoadingDialog(LockAddUserActivity.this, LoadingDialog.WARNING_TYPE);
                                 dialog.setTitleText(getResources().getString(R.string.alert_title)).setContentText("Are you sure to delete this user?")
                                         .setCancelText(getResources().getString(R.string.cancel)).setCancelClickListener(new LockAddUserDeleteCancelListener(dialog))
                                         .setConfirmText(getResources().getString(R.string.confirm)).setConfirmClickListener(new LockAddUserDeleteConfirmListener(LockAddUserActivity.this,dialog)).show();

                               } else {
                                 //根据选择项,添加新的锁用户的开锁方式
                                 View view = LayoutInflater.from(LockAddUserActivity.this).inflate(R.layout.input_name_layout, null);
                                 final Dialog dialog = new Dialog(LockAddUserActivity.this, R.style.MyDialogStyle);
                                 dialog.setTitle(null);
                                 dialog.setCanceledOnTouchOutside(true);
                                 dialog.setContentView(view);
                                 dialog.show();
                                 final EditText name = (EditText) view.findViewById(R.id.input_name_edit);
                                 final LinearLayout ok = (LinearLayout) view.findViewById(R.id.input_name_ok);
                                 LinearLayout cancel = (LinearLayout) view.findViewById(R.id.input_name_cancel);
                                 final TextView okText = (TextView) view.findViewById(R.id.input_ok_textview);
                                 TextView title = (TextView) view.findViewById(R.id.input_dialog_titile);
                                 TextView tip = (TextView) view.findViewById(R.id.input_dialog_tip);
                                 // The name takes up to 30 characters and is prefilled from group
                                 // 0's title. The three unlock rows take up to 3 digits, which
                                 // matches the 0 to 999 range that saveInput checks.
                                 if (index == 0) {
                                   title.setText("Input name");
                                   tip.setVisibility(View.GONE);
                                   name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                                   name.setText((String) ((ExpandableGroup) adapter.getGroups().get(0)).getTitle());
                                 } else if (index == 1) {
                                   title.setText("Finger Unlock");
                                   tip.setVisibility(View.VISIBLE);
                                   name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                                   name.setInputType(InputType.TYPE_CLASS_NUMBER);
                                 } else if (index == 2) {
                                   title.setText("Password Unlock");
                                   tip.setVisibility(View.VISIBLE);
                                   name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                                   name.setInputType(InputType.TYPE_CLASS_NUMBER);
                                 } else if (index == 3) {
                                   title.setText("Card Unlock");
                                   tip.setVisibility(View.VISIBLE);
                                   name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                                   name.setInputType(InputType.TYPE_CLASS_NUMBER);
                                 }
                                 // OK starts in the blue colour; afterTextChanged switches it as
                                 // the text fills or empties.
                                 okText.setTextColor(ContextCompat.getColor(LockAddUserActivity.this, R.color.blue_btn_bg_color));

                                 openKeyBoard(name);

                                 // The watcher is added after the name is prefilled, so the
                                 // prefill itself does not change the button and only later edits
                                 // do. Empty text makes OK unclickable and blue again.
                                 name.addTextChangedListener(new TextWatcher() {
                                   @Override
                                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                   }

                                   @Override
                                   public void onTextChanged(CharSequence s, int start, int before, int count) {
                                   }

                                   @Override
                                   public void afterTextChanged(Editable editable) {
                                     if (!TextUtils.isEmpty(editable.toString())) {
                                       okText.setTextColor(ContextCompat.getColor(LockAddUserActivity.this, R.color.bg_color_new));
                                       ok.setClickable(true);
                                     } else {
                                       okText.setTextColor(ContextCompat.getColor(LockAddUserActivity.this, R.color.blue_btn_bg_color));
                                       ok.setClickable(false);
                                     }
                                   }
                                 });
                                 // OK, cancel and dismiss each get their own listener object,
                                 // which holds this dialog, the EditText and the row index.
                                 ok.setOnClickListener(new LockAddUserInputOkListener(LockAddUserActivity.this,name,index,dialog));
                                 cancel.setOnClickListener(new LockAddUserDialogListener(dialog));
                                 dialog.setOnDismissListener(new LockAddUserDismissListener(LockAddUserActivity.this,name));
                               }
                             }
                           });
                           adapter.disableExpand(false);
                           rv.setAdapter(adapter);
                           LinearLayoutManager linearLayoutManager = new LinearLayoutManager(LockAddUserActivity.this, LinearLayout.VERTICAL, false);
                           // The list is vertical and not reversed.
                           rv.setHasFixedSize(true);
                           rv.setLayoutManager(linearLayoutManager);
                         }
                       }
            );
  }

  static final void dismissDialog(LoadingDialog dialog){dialog.dismiss();}

  /**
   * Asks the lock to delete uid. The confirmation dialog is dismissed right after the request is
   * sent, not when the lock answers. Only a true result sets deleted, returns RESULT_OK with
   * delete true and finishes the screen; a false result or an error keeps it open with a message.
   */
  final void confirmDelete(final LoadingDialog dialog) {
    showLoading(1);
    wifiLock.deleteLockUser(uid, new ITuyaResultCallback<Boolean>() {
      @Override
      public void onSuccess(Boolean result) {
        if (result) {
          //数据处理
          deleted = true;
          hideLoading(1);
          Intent intent = new Intent();
          intent.putExtra("name", userName);
          intent.putExtra("uid", uid);
          int type = originalName == null ? 0 : 1;//是新添加,还是原有的
          intent.putExtra("type", type);
          intent.putExtra("delete", deleted);
          if (!deleted) {
            List<MyUnlockRelation> relations = new ArrayList<>();
            if (unlockRelations != null && unlockRelations.size() > 0) {
              for (UnlockRelation relation : unlockRelations) {
                if (relation != null) {
                  MyUnlockRelation myUnlockRelation = new MyUnlockRelation();
                  myUnlockRelation.setUnlockNumber(relation.passwordNumber);
                  myUnlockRelation.setUnlockType(relation.unlockType);
                  relations.add(myUnlockRelation);
                }
              }
            }
            intent.putExtra("unlock_info", (Serializable) relations);
          }
          LockAddUserActivity.this.setResult(RESULT_OK, intent);
          LockAddUserActivity.this.finish();
          DeviceUtils.init();
        } else {
          hideLoading(1);
          showSnackbar("Delete failed, please retry", 1);
        }
      }

      @Override
      public void onError(String errorCode, String errorMessage) {
        DeviceUtils.init();
        hideLoading(1);
        showSnackbar(errorMessage, 1);
      }
    });
    dialog.dismiss();
  }

  /**
   * Checks the dialog text and writes it into the adapter. Index 0 renames group 0 and sets
   * userName, while 1 to 3 append a LockItemBean to that group. Each error returns with the dialog
   * still open, and only success cancels it. Nothing reaches the lock until saveUser runs.
   */
  final void saveInput(EditText name,int index, Dialog dialog) {
    // The text is trimmed, so input of only spaces counts as empty.
    String value = name.getText().toString().trim();
    if (TextUtils.isEmpty(value)) {
      showSnackbar("cannot be empty", 1);
    } else {
      if (index == 0) {
        //用户名修改
        if (adapter != null) {
          ((ExpandableGroup) adapter.getGroups().get(index)).setData(new ExpandableGroupData(value, new ArrayList<>(), true));
          adapter.refresh();
          userName = value;
        }
      } else {
        String unlockType = null;
        if (index == 1) {
          // These names are only shown in the list; LockAddUserRelationFunc takes the type it
          // sends from the group position instead.
          unlockType = "unlock fingerprint";
        } else if (index == 2) {
          unlockType = "unlock password";
        } else if (index == 3) {
          unlockType = "unlock card";
        }
        if (unlockType == null) {
          showSnackbar("type error", 1);
          return;
        }
        // Example: 042 passes and parseInt stores 42. Four digits are rejected here even though
        // the input filter already stops at three.
        if (value.length() > 3 || !DeviceUtils.isNumeric(value)) {
          showSnackbar("should be integer from 0 - 999", 1);
          return;
        }
        if (adapter != null) {
          LockItemBean bean = new LockItemBean();
          bean.setName(unlockType);
          bean.setNumber(Integer.parseInt(value));
          ((ExpandableGroup) adapter.getGroups().get(index)).getData().getChildren().add(bean);
          adapter.refreshGroups();
        }
      }
      dialog.cancel();
    }
  }

  static final void cancelDialog(Dialog dialog){dialog.cancel();}

  @Override
  public final void initViews() {
    mTopBar.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
    mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new LockAddUserCloseListener(this));
    mTopBar.addRightTextButton(R.string.save_label,R.id.toolbar_right_view).setOnClickListener(new LockAddUserSaveListener(this));
    mTopBar.setTitle("Lock User");
  }

  /**
   * result must be a List of UnlockRelation, the shape LockAddUserRelationFunc emits. An empty
   * originalName adds a new user, whose uid comes back from the lock; otherwise the existing uid
   * is updated. Both success paths put name, uid, type, delete and unlock_info in the result and
   * finish, while an error shows its message and keeps the screen open.
   */
  final void saveUser(Object result){
    List<UnlockRelation> relations = (List<UnlockRelation>) result;
    if (TextUtils.isEmpty(originalName)) {
      //添加新门锁用户
      // userName is null unless the name row was edited in this session.
      wifiLock.addLockUser(userName, null, relations, new ITuyaResultCallback<String>() {
        @Override
        public void onSuccess(String result) {
          DeviceUtils.init();
          hideLoading(1);
          // The uid returned by the lock for the new user is what the caller receives.
          uid = result;
          //数据处理
          Intent intent = new Intent();
          intent.putExtra("name", userName);
          intent.putExtra("uid", uid);
          int type = originalName == null ? 0 : 1;//是新添加,还是原有的
          intent.putExtra("type", type);
          intent.putExtra("delete", deleted);
          // unlock_info copies each non-null relation's number and type into a MyUnlockRelation; a
          // null or empty unlockRelations gives an empty list.
          if (!deleted) {
            List<MyUnlockRelation> relations = new ArrayList<>();
            if (unlockRelations != null && unlockRelations.size() > 0) {
              for (UnlockRelation relation : unlockRelations) {
                if (relation != null) {
                  MyUnlockRelation myUnlockRelation = new MyUnlockRelation();
                  myUnlockRelation.setUnlockNumber(relation.passwordNumber);
                  myUnlockRelation.setUnlockType(relation.unlockType);
                  relations.add(myUnlockRelation);
                }
              }
            }
            intent.putExtra("unlock_info", (Serializable) relations);
          }
          LockAddUserActivity.this.setResult(RESULT_OK, intent);
          LockAddUserActivity.this.finish();
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
          hideLoading(1);
          showSnackbar(errorMessage, 1);
          DeviceUtils.init();
        }
      });
    } else {
      //调用接口更新锁用户
      if (userName == null || userName.equals(originalName)) {
        userName = originalName;
      }
      DeviceUtils.init();
      wifiLock.updateLockUser(uid, userName, null, relations, new ITuyaResultCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
          // A false result leaves the screen open, sends no result and says so.
          if (result) {
            DeviceUtils.init();
            hideLoading(1);
            //数据处理
            Intent intent = new Intent();
            intent.putExtra("name", userName);
            intent.putExtra("uid", uid);
            int type = originalName == null ? 0 : 1;//是新添加,还是原有的
            intent.putExtra("type", type);
            intent.putExtra("delete", deleted);
            if (!deleted) {
              List<MyUnlockRelation> relations = new ArrayList<>();
              if (unlockRelations != null && unlockRelations.size() > 0) {
                for (UnlockRelation relation : unlockRelations) {
                  if (relation != null) {
                    MyUnlockRelation myUnlockRelation = new MyUnlockRelation();
                    myUnlockRelation.setUnlockNumber(relation.passwordNumber);
                    myUnlockRelation.setUnlockType(relation.unlockType);
                    relations.add(myUnlockRelation);
                  }
                }
              }
              intent.putExtra("unlock_info", (Serializable) relations);
            }
            LockAddUserActivity.this.setResult(RESULT_OK, intent);
            LockAddUserActivity.this.finish();
          } else {
            hideLoading(1);
            showSnackbar("Update failed, please retry", 1);
          }
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
          hideLoading(1);
          showSnackbar(errorMessage, 1);
          DeviceUtils.init();
        }
      });
    }
    // This is stored after the request is started; the success callbacks read this field to build
    // unlock_info.
    unlockRelations = relations;
  }

  @Override
  protected void onDestroy() {
    // wifiLock is null when initData returned early.
    if (wifiLock != null) {
      wifiLock.onDestroy();
    }
    super.onDestroy();
  }
}
