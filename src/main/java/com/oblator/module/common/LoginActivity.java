/*
 * Drives the sign-in screen: the user enters a user name, or a country code and phone number after
 * switching modes, plus a password, and a login request goes through UserService on an IO thread
 * with its reply handled on the main thread. One-time wiring happens in onWindowFocusChanged,
 * which fills the fields from preferences, the application object and UserDao and builds the
 * saved-accounts popup. When switches are already stored, a dialog first asks whether to keep
 * them, and the chosen branch marks or deletes them before the login goes on. A successful login
 * saves the credentials to PrefUtils, the application object and UserDao, then finishes with
 * RESULT_OK and a log_in extra.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.data.UserDao;
import com.oblator.help.AreaSelectActivity;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.model.Switch;
import com.oblator.model.User;
import com.oblator.shimmer.UserAdapter;
import com.oblator.swit.oblator.ForgetPasswordStep1Activity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.PasswordEncoder;
import com.oblator.utils.PrefUtils;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends RxBaseActivity implements View.OnClickListener {
    @BindView(R.id.username)
    EditText userNameEditText;
    @BindView(R.id.password)
    EditText userPassEditText;
    /**
     * Country code taken from an AreaSelectActivity result; it is also written into textNumTitle,
     * which is the field the login code actually reads.
     */
    private String areaCode;
    @BindView(R.id.text_num1)
    EditText textNumTitle;
    @BindView(R.id.text_area)
    TextView textArea;
    @BindView(R.id.country_area)
    RelativeLayout phoneLayout;
    @BindView(R.id.login_back_btn)
    LinearLayout backBtn;
    @BindView(R.id.keep_pass)
    CheckBox keepPass;
    /**
     * Mirrors the keep-password checkbox through setKeepPassFlag; when true at login success, the
     * plain password is saved with the account record in UserDao.
     */
    private boolean keepPassFlag;
    @BindView(R.id.loginBtn)
    Button loginBtn;
    @BindView(R.id.forgetPassWord)
    TextView forgetBtn;
    @BindView(R.id.registerNewCount)
    TextView regCountBtn;
    @BindView(R.id.more_up)
    ImageView more_up;
    /**
     * Name passed in through the userNameError extra; when non-empty it overrides the prefilled
     * name, clears the password, and makes the back key return RESULT_OK.
     */
    private String userNameError;
    /**
     * Trimmed field values captured when the login button is pressed; doLogin and the success
     * handler read these copies.
     */
    private String loginName;
    private String password;
    @BindView(R.id.face_book_layout)
    LinearLayout facebookLayout;
    private String facebookToken;
    private String facebookId;
    private String facebookExtra;
    private String userIcon;
    private boolean pendingFlag = false;
    PopupWindow popupWindow = null;
    UserAdapter userAdapter = null;
    private List<User> userList;
    private ListView userListView = null;
    @BindView(R.id.user_name_layout)
    LinearLayout parent;
    /**
     * Width of the user-name row, read after layout and used as the popup width so the dropdown
     * lines up with the row.
     */
    private int parentWidth;
    /**
     * Guards the one-time setup in onWindowFocusChanged, which is called on every focus change,
     * and keeps the popup from being shown before it exists.
     */
    private boolean initialized = false;
    private boolean isEmailForgot = false;
    /**
     * Selects phone-number login: it changes the validation messages, how the login name is built,
     * which saved users load and how a picked user fills the fields.
     */
    boolean phoneLoginMode = false;
    /**
     * Set from the log_out extra; when true, leaving the screen returns RESULT_OK with
     * log_out=true once, then the flag is reset.
     */
    private boolean logOutFlag = false;
    private MYApplication app18;
    /**
     * user_name extra read in onCreate and applied by initData.
     */
    private String userNameExtra = null;
    /**
     * Set true only when the keep-devices dialog is confirmed; each showing of the dialog resets
     * it to false.
     */
    boolean keepDeviceConfirmed = false;

    @Override
    public final int getLayoutId() {
        return R.layout.hwd_activity_login;
    }

    @Override
    public final void initViews() {

    }

    /**
     * Extras are read before super.onCreate, so they are already set whenever the base class's
     * creation steps run; the application object is taken from MYApplication's context and cast to
     * its own type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new StringBuilder("onCreate:").append(this);
        DeviceUtils.init();
        setStatusBarColor(android.R.color.transparent);
        setStatusBarDark();
        userNameError = getIntent().getStringExtra("userNameError");
        logOutFlag = getIntent().getBooleanExtra("log_out",
                false);
        userNameExtra = getIntent().getStringExtra("user_name");
        new StringBuilder("onCreate getUserName:").append(userNameExtra);
        DeviceUtils.init();
        app18 = (MYApplication) MYApplication.getAppContext().getApplicationContext();

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // An empty or absent user_name extra leaves the field as it is.
        if (!TextUtils.isEmpty(userNameExtra))
            userNameEditText.setText(userNameExtra);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the new extras, then refreshes
        // the error name and logout flag; a non-empty user_name replaces the field text right
        // away, since the one-time setup may already have run.
        new StringBuilder("onNewIntent:").append(this);
        DeviceUtils.init();
        super.onNewIntent(intent);
        setIntent(intent);
        userNameError = getIntent().getStringExtra("userNameError");
        logOutFlag = getIntent().getBooleanExtra("log_out",
                false);
        app18 = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        String newUserNameExtra = getIntent().getStringExtra("user_name");
        new StringBuilder("onnewIntent getUserName:").append(newUserNameExtra);
        DeviceUtils.init();
        if (!TextUtils.isEmpty(newUserNameExtra))
            userNameEditText.setText(newUserNameExtra);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs once, on the first focus change, when the views are laid out; parent.getWidth()
        // below depends on that.
        if (!initialized) {
            // Each entry of this array is read as a name followed by '+' and a code.
            final String[] array = getResources().getStringArray(R.array.date);
            phoneLayout.setVisibility(View.GONE);
            // Restores the code and area name saved after the last phone login, defaulting to 86
            // and the china string.
            textNumTitle.setText("" + PrefUtils.getInt
                    ("PHONEAREA", 86));
            textArea.setText(PrefUtils.getString("PHONEAREANAME", getResources().
                    getString(R.string.china)));

            textNumTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int
                        count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Looks up the typed code in the array: for an entry such as Examplia+99,
                    // typing 99 sets the area label to Examplia. Every matching entry overwrites
                    // the label, so the last match wins, and no match leaves it unchanged.
                    for (int j = 0; j < array.length; j++) {
                        if (array[j].trim().substring(array[j].indexOf("+")
                                + 1, array[j].length()).equals(textNumTitle.getText().toString().trim())) {
                            textArea.setText(array[j].substring(0, array[j].indexOf("+")));
                        }
                    }
                }
            });

            textArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, AreaSelectActivity.class);
                    // Request code 1; the chosen Name+Code string comes back in onActivityResult.
                    startActivityForResultWithAnim(intent, 1);
                }
            });
            keepPass.setOnCheckedChangeListener(new LoginCheckedChangeListener(this));
            forgetBtn.setOnClickListener(this);
            regCountBtn.setOnClickListener(this);
            loginBtn.setOnClickListener(this);
            backBtn.setOnClickListener(this);
            more_up.setOnClickListener(this);
            parentWidth = parent.getWidth();
            // The list is loaded for the current mode, name-based at first since phoneLoginMode
            // starts false; the mode switch later reloads it into the same adapter list.
            userList = loadUsers();
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.options, null);
            userListView = (ListView) view.findViewById(R.id.list);
            userAdapter = new UserAdapter<>(this, userList, new UserAdapter.ItemListener() {
                @Override
                public void onItemClick(int position) {
                    // A saved password is filled in only for accounts stored with keepPass 1;
                    // otherwise the field is cleared and the box unchecked.
                    List<User> items = userAdapter.items;
                    if (items.get(position).getKeepPass() == 1) {
                        userPassEditText.setText(items.get(position).getUserPass());
                        keepPass.setChecked(true);
                    } else {
                        userPassEditText.setText(null);
                        keepPass.setChecked(false);
                    }
                    // In phone mode the stored phone and country code fill the fields, and the
                    // textNumTitle watcher then maps the code to an area name.
                    if (phoneLoginMode) {
                        userNameEditText.setText(items.get(position).getUserPhone());
                        textNumTitle.setText(items.get(position).getUserCountry());
                    } else {
                        userNameEditText.setText(items.get(position).getUserName());
                    }
                    popupWindow.dismiss();
                }

                @Override
                public void onItemDelete(int position) {
                    // Removes the row from the adapter's list and deletes the stored account by
                    // user name, in both modes.
                    List<User> items = userAdapter.items;
                    String name = items.get(position).getUserName();
                    items.remove(position);
                    UserDao.getInstance().deleteUser(name);
                    userAdapter.notifyDataSetChanged();
                }
            });
            userListView.setAdapter(userAdapter);
            // Focusable popup as wide as the name row; it is set to be dismissed by touches
            // outside it, with a background drawable set alongside.
            popupWindow = new PopupWindow(view, parentWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Prefill order: the last logged-in name from the application object, then the
            // user_name extra, then the keep-password lookup for whatever name is now in the
            // field, and finally userNameError, which wins and clears the password.
            userNameEditText.setText(app18.lastToken);
            userNameEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            if (!TextUtils.isEmpty(getIntent().getStringExtra("user_name")))
                userNameEditText.setText(getIntent().getStringExtra
                        ("user_name"));
            // A keep-pass value of 1 means the account was saved with its password, which is
            // restored here.
            if (UserDao.getInstance().getKeepPass(userNameEditText.getText().toString()) == 1) {
                DeviceUtils.init();
                keepPass.setChecked(true);
                userPassEditText.setText(UserDao.getInstance().getPassword(userNameEditText.getText().toString()));
            } else {
                DeviceUtils.init();
                keepPass.setChecked(false);
                userPassEditText.setText(null);
            }
            if (userNameError != null && !TextUtils.isEmpty(userNameError)) {
                userNameEditText.setText(userNameError);
                userPassEditText.setText(null);
            }
            // Puts the cursor at the end of the prefilled name.
            userNameEditText.setSelection(userNameEditText.getText().toString().length());
            initialized = true;
        }
    }

    /**
     * Only place keepPassFlag is written; the value is read when a successful login is saved.
     */
    final void setKeepPassFlag(boolean isChecked) {
        keepPassFlag = isChecked;
    }


    /**
     * Sends the name, the encoded password and the country code as an oblator_login request, bound
     * to this activity's lifecycle. A null reply, result 2 or 10 (unknown user) and result 1
     * (wrong password) each end with a snackbar; any other value counts as success. Errors go to
     * LoginConnectFailureAction.
     */
    private void loginWithUsername(String name, String pass, String countryNum) {
        RetrofitFactory.createService(UserService.class).getUserUidByName("oblator_login", name,
                PasswordEncoder.encode(pass), countryNum).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers
                        .mainThread()).subscribe(result ->
        {
            if (null == result) {
                onSsidUpdated(getResources().getString(R.string.never_know_error));
                return;
            }
            int resultVal = result.getResult();
            String userName = result.getUserName();
            if (resultVal == 2 || resultVal == 10) {
                onSsidUpdated(getResources().getString(R.string.user_not_exist));
                return;
            } else if (resultVal == 1) {
                onSsidUpdated(getResources().getString(R.string.pass_error));
                return;
            }
            new StringBuilder("login_re:").append(JSON.toJSONString(result));
            DeviceUtils.init();
            String userUid = result.getUserUid();
            app18.setUserUid(userUid);
            // lastToken holds the user name returned by the server, which is what the next visit
            // prefills.
            app18.lastToken = result.getUserName();
            app18.debugFlag = false;
            // The password is re-read from the field and encoded for the application object and
            // preferences, while the UserDao record below stores the plain copy captured at click
            // time.
            String encodePass = PasswordEncoder.encode(userPassEditText.getText().toString().trim());
            app18.setUserPassword(encodePass);
            PrefUtils.putString("userPass", encodePass);
            PrefUtils.putString("userName", userName);
            PrefUtils.putString("last_user", userName);
            PrefUtils.putString("user_uid", userUid);
            // After a phone login the typed code is saved as PHONEAREA with its area name, but
            // only when it is all digits, so Integer.valueOf gets no letters; 99 is saved, 9a is
            // skipped.
            if (phoneLoginMode) {
                String areaNum = textNumTitle.getText().toString().trim();
                boolean canConvert = false;
                if (areaNum != null && !TextUtils.isEmpty(areaNum)) {
                    Pattern pattern = Pattern.compile("[0-9]*");
                    Matcher isNum = pattern.matcher(areaNum);
                    if (isNum.matches()) {
                        canConvert = true;
                    }
                }
                if (canConvert) {
                    PrefUtils.putInt("PHONEAREA", Integer.valueOf
                            (textNumTitle.getText().toString().trim()));
                    PrefUtils.putString("PHONEAREANAME",
                            textArea.getText().toString());
                }
            }

            // Account record for the saved-users list: the password and keepPass 1 only when the
            // box was checked, else null and 0; in phone mode the phone and code are attached so
            // the phone list can show it.
            User user = new User(app18.lastToken, keepPassFlag ? password : null,
                    keepPassFlag ? 1 : 0);
            if (phoneLoginMode) {
                user.setUserPhone(userNameEditText.getText().toString().trim());
                user.setUserCountry(textNumTitle.getText().toString().trim());
            }
            UserDao.getInstance().saveOrUpdateUser(user);
            hideLoading(1);
            Intent intent = new Intent();
            intent.putExtra("log_in", true);
            // The caller learns of the login through RESULT_OK and the log_in extra.
            setResult(RESULT_OK, intent);
            finish();
        }, new LoginConnectFailureAction(this));
    }

    /**
     * showServerError and showConnectFailureDialog show the same message; both are package-private
     * so the Login* listener classes in this package can reach them.
     */
    final void showServerError() {
        onSsidUpdated(getResources().getString
                (R.string.connect_server_failed));
    }

    final void showConnectFailureDialog() {
        onSsidUpdated(getResources().getString(R.string
                .connect_server_failed));
    }

    /**
     * Ends the loading state and shows a non-empty message; an empty or null string only hides the
     * loading indicator.
     */
    @Override
    public final void onSsidUpdated(String result) {
        hideLoading(1);
        if (!TextUtils.isEmpty(result))
            showSnackbar(result, 2);
    }


    private void clearDevicesThenNotify(boolean isSkiped, int
            isPhoneNumberLogin) {
        // Runs LoginSwitchDevicesFunc on an IO thread with the keep-or-clear choice, then passes
        // its result on the main thread to LoginDoLoginAction together with the login kind.
        Observable.just(true).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).map(new
                LoginSwitchDevicesFunc(isSkiped)).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                LoginDoLoginAction(this, isPhoneNumberLogin));
    }

    // Keeps the stored switches (marked for update) or deletes them all
    static final Observable<Boolean> switchDevices(boolean isSkipped) {
        // markAllNeedUpdate(1) keeps the switches but flags them, while the else branch removes
        // every stored switch; the returned Observable emits true either way.
        if (isSkipped) {
            SwitchDao.getInstance().markAllNeedUpdate(1);
        } else {
            SwitchDao.getInstance().deleteAllSwitches();
        }
        return Observable.just(true);
    }

    /**
     * Chooses the request by isPhoneNumberLogin: 0 sends the saved loginName, 1 builds
     * +code-number from the fields (code 99 and number 5551234 give +99-5551234), and any other
     * value sends the Facebook id, token and extra as oblator_facebook_login.
     */
    final void doLogin(int isPhoneNumberLogin) {

        if (isPhoneNumberLogin == 0) {
            loginWithUsername(loginName, password, textNumTitle.getText().toString().trim());
        } else if (isPhoneNumberLogin == 1) {
            loginWithUsername("+" + textNumTitle.getText().toString().trim() + "-" +
                    userNameEditText.getText().toString().trim(), password,
                    textNumTitle.getText().toString().trim());
        } else {
             String id = facebookId;
             String token = facebookToken;
             String email = facebookExtra;
            // Facebook replies treat only 2 as unknown user and 1 as wrong password; on success
            // the name and uid are saved, plus userIcon as both nickname and user_icon when
            // present, but no password or UserDao record is written.
            RetrofitFactory.createService(UserService.class).getUserUidByFaceBook("oblator_facebook_login", id,
                    token, email).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                    .mainThread()).subscribe(result -> {
                if (null == result) {
                    onSsidUpdated(getResources().getString(R.string.never_know_error));
                    return;
                }
                int resultVal = result.getResult();
                String userName = result.getUserName();
                if (resultVal == 2) {
                    onSsidUpdated(getResources().getString(R.string.user_not_exist));
                    return;
                } else if (resultVal == 1) {
                    onSsidUpdated(getResources().getString(R.string.pass_error));
                    return;
                }
                String userUid = result.getUserUid();
                app18.setUserUid(userUid);
                app18.lastToken = result.getUserName();
                PrefUtils.putString("userName", userName);
                PrefUtils.putString("user_uid", userUid);
                if (userIcon != null) {
                    app18.nickname = userIcon;
                    PrefUtils.putString("user_icon", userIcon);
                }
                Intent intent = new Intent();
                intent.putExtra("log_in", true);
                setResult(RESULT_OK, intent);
                finish();

            }, new LoginServerErrorAction(this));
        }
    }

    /**
     * Asks whether to keep stored switches before logging in. Cancel is handled by
     * LoginDialogItemClickListener; OK dismisses the dialog, shows loading and keeps the switches
     * marked for update.
     */
    private void showKeepDeviceDialog(final int isPhoneNumberLogin) {
        keepDeviceConfirmed = false;
        QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(this);

        dialogBuilder.setTitle(getResources().getString(R.string.hint)).setMessage(getResources().getString(R.string
                .keep_remain_devices_tip))
                .addAction(getResources().getString(R.string.cancel), new LoginDialogItemClickListener
                        (this, isPhoneNumberLogin))
                .addAction(R.color.bg_color_new, getResources().getString(R.string.softkey_ok), 2,
                        new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        keepDeviceConfirmed = true;
                        showLoading(1);
                        clearDevicesThenNotify(true, isPhoneNumberLogin);
                    }
                }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Decline path: the dialog is dismissed and every stored switch is deleted before the login
     * continues.
     */
    final void onKeepDeviceSkip(int isPhoneNumberLogin, QMUIDialog dialog) {
        dialog.dismiss();
        showLoading(1);
        clearDevicesThenNotify(false, isPhoneNumberLogin);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back_btn:
                // The back button returns the logout result once; unlike the back key, it does not
                // report a userNameError.
                if (logOutFlag) {
                    Intent intent = new Intent();
                    intent.putExtra("log_out", logOutFlag);
                    setResult(RESULT_OK, intent);
                    logOutFlag = false;
                }
                finish();
                break;
            case R.id.more_up:
                if (initialized) {
                    DeviceUtils.init();
                    // The popup exists only after setup, hence the initialized check; it drops
                    // below the name row with a 3-pixel upward offset.
                    popupWindow.showAsDropDown(parent, 0, -3);
                }
                break;
            case R.id.forgetPassWord:
                new AlertView(getResources().getString(R.string.forget_pass_simple), null, getResources().getString(R
                        .string.cancel), null, new String[]{getResources().getString(R.string.email), getResources()
                        .getString(R.string.phone)}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Choice 0 starts the email reset and 1 the phone reset; both use request
                        // code 2, whose result fills in the user name.
                        switch (position) {
                            case 0:
                                isEmailForgot = true;
                                Intent intent = new Intent(LoginActivity.this, ForgetPasswordStep1Activity.class);
                                intent.putExtra("email", isEmailForgot);
                                startActivityForResultWithAnim(intent, 2);
                                break;
                            case 1:
                                isEmailForgot = false;
                                Intent intent1 = new Intent(LoginActivity.this, ForgetPasswordStep1Activity.class);
                                intent1.putExtra("email", isEmailForgot);
                                startActivityForResultWithAnim(intent1, 2);
                                break;
                        }
                    }
                }).setCancelable(true).show();
                break;
            case R.id.loginBtn:
                // Values are trimmed and kept in fields so the deferred keep-device path can still
                // read them after the dialog closes.
                loginName = userNameEditText.getText().toString().trim();
                password = userPassEditText.getText().toString().trim();
                if (phoneLoginMode) {
                    if (TextUtils.isEmpty(loginName)) {
                        showSnackbar(getResources().getString(R.string.user_phone_empty), 2);
                    } else if (TextUtils.isEmpty(password)) {
                        showSnackbar(getResources().getString(R.string.user_pass_empty), 2);
                    } else {
                        // Stored switches bring up the keep-device dialog with login kind 1; with
                        // none, the phone login starts directly.
                        List<Switch> switchList = SwitchDao.getInstance().getAllSwitches();
                        if (switchList != null && switchList.size() > 0) {
                            showKeepDeviceDialog(1);
                        } else {
                            loginWithUsername("+" + textNumTitle.getText().toString().trim() + "-" +
                                            userNameEditText.getText().toString().trim(), password,
                                    textNumTitle.getText().toString().trim());
                            // showLoading runs after the request is started, but since the reply
                            // is delivered on the main thread, the callback's hideLoading cannot
                            // run before it.
                            showLoading(1);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(loginName)) {
                        showSnackbar(getResources().getString(R.string.user_name_empty), 2);
                    } else if (TextUtils.isEmpty(password)) {
                        showSnackbar(getResources().getString(R.string.user_pass_empty), 2);
                    } else {
                        DeviceUtils.init();
                        List<Switch> switchList = SwitchDao.getInstance().getAllSwitches();
                        // Same check as phone mode, with login kind 0 for name login.
                        if (switchList != null && switchList.size() > 0) {
                            showKeepDeviceDialog(0);
                        } else {
                            DeviceUtils.init();
                            loginWithUsername(loginName, password, textNumTitle.getText().toString().trim());
                            showLoading(1);
                        }
                    }
                }
                break;
            case R.id.registerNewCount:
                // The first action-sheet entry names the mode being switched to.
                String phone = getResources().getString(R.string.sign_in_by_phone);
                if (phoneLoginMode) {
                    phone = getResources().getString(R.string.sign_in_by_email_username);
                }
                new AlertView("more ways", null, getResources().getString(R.string.cancel), null, new String[]{phone,
                        getResources().getString(R.string.sign_up)}, this, AlertView.Style.ActionSheet,
                        new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        switch (position) {
                            case 0:
                                // Toggles the mode: name mode hides the country row and takes text
                                // input, phone mode shows it and takes digits with focus on the
                                // code field. The saved-user list is then reloaded in place for
                                // the new mode and both fields are cleared.
                                if (phoneLoginMode) {
                                    phoneLayout.setVisibility(View.GONE);
                                    userNameEditText.setHint("User name/Email");
                                    userNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                                    userNameEditText.requestFocus();
                                    userNameEditText.setSelection(userNameEditText.getText().length());
                                    phoneLoginMode = false;
                                } else {
                                    phoneLayout.setVisibility(View.VISIBLE);
                                    userNameEditText.setHint("Phone number");
                                    userNameEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    phoneLoginMode = true;
                                    textNumTitle.requestFocus();
                                    textNumTitle.setSelection(textNumTitle.getText().length());
                                }
                                userList = loadUsers();
                                if (userAdapter != null) {
                                    userAdapter.items.clear();
                                    userAdapter.items.addAll(userList);
                                    userAdapter.notifyDataSetChanged();
                                }
                                userNameEditText.setText("");
                                userPassEditText.setText("");
                                break;
                            case 1:
                                // Registration also uses request code 2, so a returned user_name
                                // lands in the name field.
                                startActivityForResultWithAnim(new Intent(LoginActivity.this,
                                        RegisterActivity1.class), 2);
                                break;
                        }
                    }
                }).setCancelable(true).show();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: the logout result takes priority; otherwise a pending userNameError returns an
        // empty RESULT_OK. Either way the activity finishes and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (logOutFlag) {
                Intent intent = new Intent();
                intent.putExtra("log_out", logOutFlag);
                setResult(RESULT_OK, intent);
                logOutFlag = false;
            } else {
                if (userNameError != null && !TextUtils.isEmpty(userNameError)) {
                    setResult(RESULT_OK, new Intent());
                }
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saved accounts for the current mode: phone-based ones in phone mode, name-based ones
     * otherwise.
     */
    private List<User> loadUsers() {
        if (phoneLoginMode) {
            return UserDao.getInstance().getUsersWithPhone();
        } else {
            return UserDao.getInstance().getUsersWithName();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with data are handled; super is still called for every result.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Request code 0 carries a user name plus an area code and name; the code
                    // defaults to the saved PHONEAREA, or 86.
                    String userName = data.getStringExtra("userName");
                    int area_num = data.getIntExtra("area_num", PrefUtils.getInt
                            ("PHONEAREA", 86));
                    String area_str = data.getStringExtra("area_str");
                    if (textNumTitle != null)
                        textNumTitle.setText("" + area_num);

                    if (textNumTitle != null)
                        textArea.setText(area_str);

                    if (userNameEditText != null)
                        userNameEditText.setText(userName);
                    break;
                case 1:
                    // Code 1 comes from AreaSelectActivity as Name+Code: Examplia +99 splits into
                    // Examplia and 99. Strings that do not split into exactly two parts are
                    // ignored.
                    String country = data.getStringExtra("country_num");
                    if (country != null && !TextUtils.isEmpty(country)) {
                        String[] areaNum = country.split("\\+");
                        if (areaNum != null && areaNum.length == 2) {
                            areaCode = areaNum[1].trim();
                            textNumTitle.setText(areaCode);
                            textArea.setText(areaNum[0].trim());
                        }
                    }
                    break;
                case 2:
                    // Code 2 results from password reset or registration put the returned user
                    // name in the field.
                    String getUserName = data.getStringExtra("user_name");
                    userNameEditText.setText(getUserName);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        new StringBuilder("onResume:").append(this);
        DeviceUtils.init();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        new StringBuilder("onDestroy:").append(this);
        DeviceUtils.init();
        super.onDestroy();
    }
}
