/*
 * Shows a device's details as grouped list sections (ID, PanId and time zone) and, depending on
 * the device kind, adds rows that set a host PanId or push the phone's time zone to the device.
 * onCreate builds the rows and asks DeviceCommandClient for the current time zone. Replies arrive
 * as Messages in onMessageReceived, which updates rows and settles pending operations. A time-zone
 * set goes from itemClickListener to setTime, and then a Timer polls until the reported zone
 * equals timeZoneText. A PanId set passes through a notice, a picker or input dialog and a code
 * dialog before AppInitializer sends it. The isPanIdSetting and isTimeZoneSetting flags block
 * repeat taps while a set is in flight.
 */
package com.oblator.swit.oblator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.adater.PanIdAdapter;
import com.oblator.data.SwitchDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.jpush.CommonUtils;
import com.oblator.model.Switch;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.SystemInfoUtils;
import com.oblator.utils.views.CodeInputView;
import com.oblator.utils.views.MyCommonListItemView;
import com.oblator.utils.views.MyGroupListView;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class MenuBaseInfoActivity
  extends BaseActivity
{
  /**
   * Obtained in onResume and stopped in onDestroy. The code dialog refuses to send a PanId while
   * this is null, and message cases 6 and 3 call stopResend on it.
   */
  AppInitializer commandSender;
  /**
   * PanId chosen in the picker or typed in the input dialog. It must be set before the code dialog
   * sends it, because the reply parsed in case 3 is compared against it.
   */
  int pendingPanId;
  Dialog panIdSelectDialog;
  int commandCode;
  int retryCount;
  /**
   * Expected time-zone text built when the set row is tapped, such as GMT+5:30. A later time-zone
   * reply with a nonzero result counts as success only when it equals this string.
   */
  private String timeZoneText;
  private int deviceKind;
  /**
   * MAC used for the time-zone query. For hidden kinds onCreate shortens it to the host's MAC.
   */
  private String deviceMac;
  private Switch hostDevice;
  private MyGroupListView groupListView;
  private MyTopBar topBar;
  private MyCommonListItemView panIdSetItem;
  Switch device;
  private MYApplication app;
  private SystemInfoUtils numberUtils;
  private MyCommonListItemView deviceIdItem;
  private MyCommonListItemView panIdItem;
  private MyCommonListItemView timeZoneItem;
  private QMUILoadingView panIdLoadingView;
  private QMUILoadingView timeZoneLoadingView;
  /**
   * Number of polling queries made by retryTimer. It is reset to zero each time polling starts.
   */
  private int timerCount;
  private Timer retryTimer;
  private MyCommonListItemView timeZoneSetItem;
  /**
   * Encoded hour and minute last passed to setTime. If the offset string has neither sign, they
   * keep their previous values, which start at zero.
   */
  private int timeZoneHour;
  private int timeZoneMinute;
  private final String sceneSwitchTag = "SCENE_SWITCH_MAIN";
  private String panIdLabel = "PanId";
  private String timeZoneLabel = "TimeZone";
  private String timeZoneSetLabel = "Time zone calibration";
  private String deviceIdLabel = "Device ID";
  /**
   * True from sending a PanId until a matching reply, a failure reply or a reset. While it is
   * true, taps on the PanId set row are ignored.
   */
  boolean isPanIdSetting = false;
  /**
   * True from tapping the time-zone set row until success, failure or the end of polling. Failure
   * messages 120 and 153 show a snackbar only while this is true.
   */
  private boolean isTimeZoneSetting = false;
  private String panIdNotice = "You are about to reset the host PanId, you'd better make the panId same as the sub devices";
  private boolean usesHostDevice = false;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.menu_center_layout);
    this.app = ((MYApplication) MYApplication.getAppContext().getApplicationContext());
    this.numberUtils = new SystemInfoUtils();
    Intent intent = getIntent();
    this.device = ((Switch) intent.getSerializableExtra("device"));
    this.panIdNotice = getResources().getString(R.string.pan_id_set_notice);
    this.timeZoneLabel = getResources().getString(R.string.timezone);
    this.timeZoneSetLabel = getResources().getString(R.string.timezone_set);
    this.deviceIdLabel = getResources().getString(R.string.device_id);
    // super.onCreate must still run before finish, because Activity throws when a subclass's
    // onCreate skips it.
    if (this.device == null)
    {
      super.onCreate(savedInstanceState);
      showSnackbar("something went wrong", 1);
      finish();
      return;
    }
    this.deviceKind = this.device.getSwtichKind();
    this.deviceMac = this.device.getSwtichMac();
    // Hidden kinds report through a host record. Dropping the last MAC character gives that host's
    // MAC, which is looked up in SwitchDao; hostDevice stays null if nothing matches.
    if (DeviceUtils2.isHiddenKind(this.deviceKind))
    {
      this.usesHostDevice = true;
      this.deviceMac = this.deviceMac.substring(0, this.deviceMac.length() - 1);
      this.hostDevice = SwitchDao.getInstance().getSwitchByMac(this.deviceMac);
    }
    else
    {
      this.usesHostDevice = false;
    }
    this.groupListView = ((MyGroupListView) findViewById(R.id.groupListView));
    this.topBar = ((MyTopBar) findViewById(R.id.topbar));
    this.topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    this.topBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view)
      .setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          finish();
        }
      });
    this.topBar.setTitle(getResources().getString(R.string.deviceinfo));
    int kind = this.device.getSwtichKind();
    // && binds tighter than ||, so rows are built for any sensor kind, or for a hidden kind whose
    // host has kind 62. The condition below that adds sections must keep matching this one, since
    // those sections use the rows created here.
    if ((DeviceUtils2.isSensorKind(kind)) ||
      (DeviceUtils2.isHiddenKind(kind)) && (this.hostDevice != null) && (this.hostDevice.getSwtichKind() == 62))
    {
      // Group-one kinds get both action rows. Each is tagged with a MenuItemTag so
      // itemClickListener can tell them apart. Their spinners are created here but attached only
      // while a set is running.
      if (CommonUtils.isGroupOneCode(kind))
      {
        this.panIdLabel = getResources().getString(R.string.pan_id_host);
        this.panIdSetItem = this.groupListView.createItemView(getResources().getString(R.string.set_pan_id_title));
        this.panIdSetItem.setOrientation(LinearLayout.HORIZONTAL);
        this.panIdSetItem.setDetailText(getResources().getString(R.string.set_pan_id_for_host));
        this.panIdSetItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
        this.panIdSetItem.setTag(MenuBaseInfoActivity.MenuItemTag.PanIDSet);
        this.panIdLoadingView = new QMUILoadingView(this);
        this.timeZoneSetItem = this.groupListView.createItemView(this.timeZoneSetLabel);
        this.timeZoneSetItem.setOrientation(LinearLayout.HORIZONTAL);
        this.timeZoneSetItem.setDetailText(getResources().getString(R.string.timezone_set));
        this.timeZoneSetItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
        this.timeZoneSetItem.setTag(MenuBaseInfoActivity.MenuItemTag.TimeZoneSet);
        this.timeZoneLoadingView = new QMUILoadingView(this);
      }
      else
      {
        this.panIdLabel = getResources().getString(R.string.pan_id_sub);
        // Kind 191 gets only the time-zone set row. Other kinds that are not group-one get
        // read-only rows. A group-one check comes first, so it wins over this one.
        if (kind == 191)
        {
          this.timeZoneSetItem = this.groupListView.createItemView(this.timeZoneSetLabel);
          this.timeZoneSetItem.setOrientation(LinearLayout.HORIZONTAL);
          this.timeZoneSetItem.setDetailText(getResources().getString(R.string.timezone_set));
          this.timeZoneSetItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
          this.timeZoneSetItem.setTag(MenuBaseInfoActivity.MenuItemTag.TimeZoneSet);
          this.timeZoneLoadingView = new QMUILoadingView(this);
        }
      }
      this.deviceIdItem = this.groupListView.createItemView(this.deviceIdLabel);
      this.deviceIdItem.setDetailText(this.device.getSwtichMac() + "");
      this.panIdItem = this.groupListView.createItemView(this.panIdLabel);
      // For hidden kinds the shown PanId comes from the host record, not from the device itself.
      if (this.usesHostDevice) {
        this.panIdItem.setDetailText(this.hostDevice.getPanId() + "");
      } else {
        this.panIdItem.setDetailText(this.device.getPanId() + "");
      }
      this.timeZoneItem = this.groupListView.createItemView(this.timeZoneLabel);
    }
    if ((DeviceUtils2.isSensorKind(kind)) || (
      (this.hostDevice != null) && (this.hostDevice.getSwtichKind() == 62)))
    {
      MyGroupListView.newSection(this)
        .setHeader(getResources().getString(R.string.device_id))
        .addItem(this.deviceIdItem, this.itemClickListener)
        .addTo(this.groupListView);
      // Section choice mirrors the row creation above: group-one kinds show the set rows under
      // both headers, kind 191 gets a time-zone set row only, and the rest get read-only PanId and
      // time-zone rows.
      if (CommonUtils.isGroupOneCode(kind))
      {
        MyGroupListView.newSection(this)
          .setHeader(getResources().getString(R.string.gateway_info))
          .addItem(this.panIdItem, this.itemClickListener)
          .addItem(this.panIdSetItem, this.itemClickListener)
          .addTo(this.groupListView);
        MyGroupListView.newSection(this)
          .setHeader(getResources().getString(R.string.timezone))
          .addItem(this.timeZoneItem, this.itemClickListener)
          .addItem(this.timeZoneSetItem, this.itemClickListener)
          .addTo(this.groupListView);
      }
      else if (kind == 191)
      {
        MyGroupListView.newSection(this)
          .setHeader(getResources().getString(R.string.timezone))
          .addItem(this.timeZoneItem, this.itemClickListener)
          .addItem(this.timeZoneSetItem, this.itemClickListener)
          .addTo(this.groupListView);
      }
      else
      {
        MyGroupListView.newSection(this)
          .setHeader(getResources().getString(R.string.gateway_info))
          .addItem(this.panIdItem, this.itemClickListener)
          .addTo(this.groupListView);
        MyGroupListView.newSection(this)
          .setHeader(getResources().getString(R.string.timezone))
          .addItem(this.timeZoneItem, this.itemClickListener)
          .addTo(this.groupListView);
      }
    }
    String mac = this.deviceMac;
    // The loading shown here is hidden when message 119 with arg1 35 and result 0 arrives, or on
    // failure message 120 or 153.
    showLoading(1);
    DeviceCommandClient client = DeviceCommandClient.getInstance();
    this.app.getUserUid();
    client.queryTimeZone(this, false, mac, this.handler);
    // super.onCreate runs last, after the layout, rows and query are set up.
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public final void onMessageReceived(Message msg)
  {
    // A null message is ignored; every case below reads fields of msg.
    if (msg == null) {
      return;
    }
    switch (msg.what)
    {
      default: 
        break;
      // Case 119 carries time-zone replies. arg1 35 is a query reply with the result in arg2 and
      // the zone text in obj. arg1 34 starts polling after a set.
      case 119: 
        if (msg.arg1 == 35)
        {
          int result = msg.arg2;
          String timezoneJson = (String) msg.obj;
          // Result 0 is the path the initial query in onCreate depends on to clear its loading.
          // The zone text is shown only when it is non-empty.
          if (result == 0)
          {
            hideLoading(1);
            if ((timezoneJson != null) && (!TextUtils.isEmpty(timezoneJson))) {
              this.timeZoneItem.setDetailText(timezoneJson);
            }
          }
          else if ((timezoneJson != null) && (timezoneJson.equals(this.timeZoneText)))
          {
            if (this.retryTimer != null) {
              this.retryTimer.cancel();
            }
            resetTimeZoneSetting();
            this.timeZoneItem.setDetailText(timezoneJson);
            getWindow().getDecorView();
            showSnackbar(getResources().getString(R.string.timezone_set_ok), 0);
          }
        }
        else if (msg.arg1 == 34)
        {
          // Any earlier timer is cancelled before a new one is made, so only one poller runs at a
          // time. The first query comes after 2 seconds, then one every 4 seconds.
          this.timerCount = 0;
          if (this.retryTimer != null) {
            this.retryTimer.cancel();
          }
          this.retryTimer = new Timer();
          // poll the time zone until the device reports the new value, at most five times
          this.retryTimer.scheduleAtFixedRate(new TimerTask()
          {
            // Runs on the Timer's background thread; these queries pass true, unlike the one in
            // onCreate.
            public final void run()
            {
              DeviceCommandClient client = DeviceCommandClient.getInstance();
              MenuBaseInfoActivity.this.app.getUserUid();
              client.queryTimeZone(MenuBaseInfoActivity.this, true, MenuBaseInfoActivity.this.device.getSwtichMac(), MenuBaseInfoActivity.this.handler);
              timerCount += 1;
              // After the fifth query (timerCount reaches 5), polling gives up without a success
              // message.
              if (timerCount > 4)
              {
                retryTimer.cancel();
                // resetTimeZoneSetting touches views, so it is posted to the UI thread rather than
                // run on the timer thread.
                runOnUiThread(new Runnable()
                {
                  public final void run()
                  {
                    resetTimeZoneSetting();
                  }
                });
              }
            }
          }, 2000L, 4000L);
        }
        break;
      // Cases 120 and 153 are failures. Both always hide the loading, but they reset the set row
      // and show a snackbar only while a time-zone set is pending.
      case 120: 
        if (isTimeZoneSetting)
        {
          getWindow().getDecorView();
          showSnackbar("TimeZone set failed", 2);
          resetTimeZoneSetting();
        }
        hideLoading(1);
        break;
      case 153: 
        if (isTimeZoneSetting)
        {
          getWindow().getDecorView();
          showSnackbar(getResources().getString(R.string.connect_server_failed), 2);
          resetTimeZoneSetting();
        }
        hideLoading(1);
        break;
      // Case 6 is ignored until onResume has created commandSender. Resending stops whenever this
      // case arrives, even with no payload.
      case 6: 
        if (this.commandSender != null)
        {
          this.commandSender.stopResend();
          if (msg.arg1 > 0)
          {
            Bundle data = msg.getData();
            byte[] cmdData = data.getByteArray("msg");
            // A payload whose byte 3 is 64, the same value case 3 checks for PanId frames, is
            // reported as a failed PanId set and resets the row.
            if (cmdData[3] == 64)
            {
              getWindow().getDecorView();
              showSnackbar(getResources().getString(R.string.pan_id_set_faild), 2);
              resetPanIdSetting();
            }
          }
        }
        break;
      case 3: 
        if (msg.arg1 > 0)
        {
          Bundle data = msg.getData();
          byte[] cmdData = data.getByteArray("msg");
          new StringBuilder("data:").append(Arrays.toString(cmdData));
          DeviceUtils.init();
          // A frame is handled only when byte 0 is -86, byte 2 is 10 and byte 3 is 64. Other
          // frames in case 3 are ignored.
          if ((cmdData[0] == -86) && (cmdData[2] == 10) && (cmdData[3] == 64))
          {
            // Shift binds tighter than &, so byte 14 becomes the high byte and byte 15, masked to
            // unsigned, the low byte. For example 0x12 and 0x34 give 0x1234, which is 4660.
            int currentPanId = (0xFF00 & cmdData[14] << 8) | 0xFF & cmdData[15];
            // A frame with any other PanId leaves resending and the spinner running. On a match,
            // the model, the row text and SwitchDao are all updated before the row is reset.
            if (currentPanId == this.pendingPanId)
            {
              this.commandSender.stopResend();
              this.device.setPanId(this.pendingPanId);
              if (this.panIdItem != null) {
                this.panIdItem.setDetailText(this.pendingPanId + "");
              }
              SwitchDao.getInstance().updatePanId(this.device.getSwtichMac(), this.pendingPanId);
              getWindow().getDecorView();
              showSnackbar(getResources().getString(R.string.pan_id_set_success), 0);
              resetPanIdSetting();
            }
          }
        }
        break;
    }
  }
  
  /**
   * Clears the spinner and the accessory so the row can be tapped again. The null check covers
   * kinds that never get a set row.
   */
  private void resetTimeZoneSetting()
  {
    if (this.timeZoneSetItem != null)
    {
      this.timeZoneSetItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_NONE);
      this.timeZoneSetItem.removeView(this.timeZoneLoadingView);
    }
    this.isTimeZoneSetting = false;
  }
  
  /**
   * Same as resetTimeZoneSetting, but for the PanId row and its flag.
   */
  private void resetPanIdSetting()
  {
    if (this.panIdSetItem != null)
    {
      this.panIdSetItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_NONE);
      this.panIdSetItem.removeView(this.panIdLoadingView);
    }
    this.isPanIdSetting = false;
  }
  
  /**
   * Manual PanId entry. A valid number is stored in pendingPanId and handed to the code dialog,
   * which does the actual send.
   */
  private void showPanIdInputDialog(final View view)
  {
    final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
    builder.setTitle(getResources().getString(R.string.pan_id_set)).setPlaceholder(getResources().getString(R.string.from) + " 0~65535").setInputType(InputType.TYPE_CLASS_NUMBER
      ).addAction(getResources().getString(R.string.cancel), new QMUIDialogAction.ActionListener()
      {
        public final void onClick(QMUIDialog qmuiDialog, int index)
        {
          qmuiDialog.dismiss();
        }
      })
      .addAction(getResources().getString(R.string.confirm), new QMUIDialogAction.ActionListener()
      {
        public final void onClick(QMUIDialog qmuiDialog, int index)
        {
          final EditText editText = builder.getEditText();
          CharSequence text = editText.getText();
          // Empty input just closes the dialog. Each validation failure returns before dismiss, so
          // the dialog stays open for correction.
          if ((text != null) && (text.length() > 0))
          {
            // Six or more characters are rejected before the numeric check and parse.
            if (text.length() > 5)
            {
              showSnackbar(getResources().getString(R.string.must_from_0_65535), 1);
              return;
            }
            if (!numberUtils.isNumeric(text.toString()))
            {
              showSnackbar(getResources().getString(R.string.must_be_number), 1);
              return;
            }
            long idValue = Long.parseLong(text.toString());
            // Only 1 to 65534 pass. For example 70000 gets past the length check but is rejected
            // here, and 0 is rejected too.
            if ((idValue <= 0L) || (idValue >= 65535L))
            {
              showSnackbar(getResources().getString(R.string.must_from_0_65535), 1);
              return;
            }
            pendingPanId = ((int) idValue);
            // The code dialog is shown before this dialog is dismissed; the view argument is only
            // passed along.
            showVerifyCodeDialog(view);
          }
          qmuiDialog.dismiss();
        }
      }).create(R.style.QMUI_Dialog).show();
  }
  
  private void showVerifyCodeDialog(final View view)
  {
    final LayoutInflater inflater = LayoutInflater.from(MenuBaseInfoActivity.this);
    final View layout = inflater.inflate(R.layout.vercode_input_layout, null);
    
    final Dialog verCodeDialog = new Dialog(MenuBaseInfoActivity.this, R.style.MyDialogStyle);
    verCodeDialog.setTitle(null);
    verCodeDialog.setCanceledOnTouchOutside(false);
    verCodeDialog.setCancelable(true);
    DisplayMetrics dm = getResources().getDisplayMetrics();
    float density = dm.density;
    // Converts a 300 by 200 dp size to pixels, rounding with +0.5. At density 2.0 this gives 600
    // by 400.
    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams((int)(300.0F*density + 0.5F), (int)(200.0F*density + 0.5F));
    verCodeDialog.setContentView(layout, layoutParam);
    verCodeDialog.show();
    final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    CodeInputView codeView = (CodeInputView)layout.findViewById(R.id.code_input_view);
    TextView newCodeText = (TextView)layout.findViewById(R.id.new_code_select);
    newCodeText.setText(getResources().getString(R.string.new_pan_id_is) + " " + pendingPanId);
    verCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      // Hides the soft keyboard however the dialog closes.
      public final void onDismiss(DialogInterface dialog)
      {
        DeviceUtils.init();
        inputMethodManager.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
      }
    });
    codeView.setOnCompleteListener(new CodeInputView.OnCompleteListener()
    {
      public final void onCodeComplete(String code)
      {
        if ((code != null) && (!TextUtils.isEmpty(code)))
        {
          // Only the fixed code 1111 proceeds. Any other complete code leaves the dialog open and
          // sends nothing.
          if (code.equals("1111")) {
            verCodeDialog.cancel();
            Switch device = MenuBaseInfoActivity.this.device;
            int newPanId = pendingPanId;
            if (device != null)
            {
              // The dialog is already cancelled at this point, so a device in state 7 or a missing
              // commandSender just ends with a snackbar.
              if (device.getSwtichState() == 7)
              {
                showSnackbar(getResources().getString(R.string.device_may_offline), 2);
                return;
              }
              if (commandSender == null)
              {
                showSnackbar(getResources().getString(R.string.connectnetandcheck), 2);
                return;
              }
              commandCode = 8866;
              retryCount = 5;
              int kind = device.getSwtichKind();
              // The flag and spinner are set before sending. They are cleared by case 6 or case 3
              // in onMessageReceived.
              isPanIdSetting = true;
              if (panIdSetItem != null)
              {
                panIdSetItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CUSTOM);
                panIdSetItem.addAccessoryCustomView(panIdLoadingView);
              }
              // The MAC hex string is converted to bytes and the kind is cast to a single byte.
              // The result comes back through the handler passed to commandSender in onResume.
              commandSender.sendPanId(DeviceUtils.hexToBytes(device.getSwtichMac()), (byte)kind, newPanId);
            }
          }
        }
      }
    });
  }
  
  /**
   * Shared by every row in the list. Only the two action rows carry a MenuItemTag, so taps on the
   * other rows return at the tag check.
   */
  View.OnClickListener itemClickListener = new View.OnClickListener()
  {
    public final void onClick(View v)
    {
      if ((v instanceof MyCommonListItemView))
      {
        MenuItemTag tag = (MenuItemTag) v.getTag();
        if (tag == null) {
          return;
        }
        switch (tag)
        {
        case TimeZoneSet: 
          // A second tap while a set is pending is ignored.
          if (isTimeZoneSetting) {
            return;
          }
          isTimeZoneSetting = true;
          if (timeZoneSetItem != null)
          {
            timeZoneSetItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CUSTOM);
            timeZoneSetItem.addAccessoryCustomView(timeZoneLoadingView);
          }
          // The offset string is read as a sign followed by digits in hours-and-minutes form, so
          // 530 splits into hour 5 and minute 30.
          String timeZone = CommonUtils.getTimeZoneOffset();
          new StringBuilder("timeZone6:").append(timeZone);
          DeviceUtils.init();
          byte hourByte;
          byte minuteByte;
          // hours east of +12 are sent as 30 and up, west offsets as 12 plus the hours
          if (timeZone.startsWith("+"))
          {
            timeZone = timeZone.replace("+", "").toString().trim();
            if (SystemInfoUtils.isNumeric(timeZone))
            {
              int time = Integer.parseInt(timeZone);
              timeZoneHour = (time / 100);
              timeZoneMinute = (time % 100);
              // For example +1300 gives hour 13, stored as 13 - 12 + 29 = 30. Hours up to 12 are
              // sent unchanged.
              if (timeZoneHour >= 13) {
                timeZoneHour = (timeZoneHour - 12 + 29);
              }
            }
          }
          else if (timeZone.startsWith("-"))
          {
            timeZone = timeZone.replace("-", "").toString().trim();
            if (SystemInfoUtils.isNumeric(timeZone))
            {
              int time = Integer.parseInt(timeZone);
              // For example -0800 gives 800, so hour 8 + 12 = 20 and minute 0.
              timeZoneHour = (time / 100 + 12);
              timeZoneMinute = (time % 100);
            }
          }
          hourByte = (byte) timeZoneHour;
          minuteByte = (byte) timeZoneMinute;
          // Decodes the sent values back into timeZoneText for comparison with replies. Hour 30
          // gives GMT+13, hour 20 gives GMT-8:00, and 5 with 30 gives GMT+5:30. Minutes below 10
          // get a leading zero.
          if (hourByte > 12)
          {
            if (hourByte >= 30)
            {
              if (minuteByte < 10) {
                timeZoneText = ("GMT+" + (hourByte - 30 + 13) + ":0" + minuteByte);
              } else {
                timeZoneText = ("GMT+" + (hourByte - 30 + 13) + ":" + minuteByte);
              }
            }
            else if (minuteByte < 10) {
              timeZoneText = ("GMT-" + (hourByte - 12) + ":0" + minuteByte);
            } else {
              timeZoneText = ("GMT-" + (hourByte - 12) + ":" + minuteByte);
            }
          }
          else if (minuteByte < 10) {
            timeZoneText = ("GMT+" + hourByte + ":0" + minuteByte);
          } else {
            timeZoneText = ("GMT+" + hourByte + ":" + minuteByte);
          }
          DeviceCommandClient client = DeviceCommandClient.getInstance();
          MenuBaseInfoActivity.this.app.getUserUid();
          // The set is sent to the device's own MAC, not to deviceMac. Its acknowledgement as
          // message 119 with arg1 34 starts polling.
          client.setTime(MenuBaseInfoActivity.this, MenuBaseInfoActivity.this.device.getSwtichMac(), timeZoneHour, timeZoneMinute, MenuBaseInfoActivity.this.handler);
          
          break;
        case PanIDSet: 
          // The notice and the dialogs after it are skipped while a PanId send is pending.
          if (isPanIdSetting) {
            return;
          }
          final View target = v;
          QMUIDialog.MessageDialogBuilder dsb = new QMUIDialog.MessageDialogBuilder(MenuBaseInfoActivity.this);
          dsb.setTitle(getResources().getString(R.string.set_pan_id_title))
            .setMessage(panIdNotice)
            .addAction(getResources().getString(R.string.cancel), new QMUIDialogAction.ActionListener()
          {
            public final void onClick(QMUIDialog qmuiDialog, int index)
            {
              qmuiDialog.dismiss();
            }
          }).addAction(0, getResources().getString(R.string.softkey_ok), 2, new QMUIDialogAction.ActionListener()
          {
            public final void onClick(QMUIDialog qmuiDialog, int index)
            {
              qmuiDialog.dismiss();
              final View view = target;
              // PanIds known to SwitchDao feed a picker. With none known, the manual input dialog
              // opens instead.
              ArrayList<Integer> pandIdList = SwitchDao.getInstance().getPanIds();
              if ((pandIdList != null) && (pandIdList.size() > 0))
              {
                // The content view is set after show, because the dialog's window content is
                // applied then.
                panIdSelectDialog = new AlertDialog.Builder(MenuBaseInfoActivity.this, R.style.MyDialogStyle).create();
                panIdSelectDialog.show();
                panIdSelectDialog.setCancelable(true);
                Window window = panIdSelectDialog.getWindow();
                window.setContentView(R.layout.pan_id_select_layout);
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setWindowAnimations(R.style.AnimBottom);
                RecyclerView recycleView = (RecyclerView)window.findViewById(R.id.pan_id_select_recycle);
                TextView cancel = (TextView)window.findViewById(R.id.cancel);
                TextView custom = (TextView)window.findViewById(R.id.custom_text);
                TextView confirm = (TextView)window.findViewById(R.id.confirm);
                ArrayList<String> panIds = new ArrayList();
                Iterator iterator = pandIdList.iterator();
                while (iterator.hasNext())
                {
                  panIds.add((Integer)iterator.next() + "");
                }
                // The first entry is preselected, so confirming without a tap sends that PanId.
                pendingPanId = pandIdList.get(0);
                PanIdAdapter adapter = new PanIdAdapter(MenuBaseInfoActivity.this, panIds, new PanIdAdapter.OnPanIdSelectedListener()
                {

                  public final void onPanIdSelected(String id)
                  {
                    // A non-numeric id keeps the previous pendingPanId and only shows a snackbar.
                    if ((id != null) && (new SystemInfoUtils().isNumeric(id)))
                    {
                      pendingPanId = Integer.parseInt(id);
                    }
                    else
                    {
                      showSnackbar(getResources().getString(R.string.invalid_pan_id), 1);
                      return;
                    }
                  }
                });
                recycleView.setAdapter(adapter);
                LinearLayoutManager manager = new LinearLayoutManager(MenuBaseInfoActivity.this, LinearLayoutManager.VERTICAL, false);
                recycleView.setHasFixedSize(true);
                recycleView.addItemDecoration(new DividerItemDecoration(MenuBaseInfoActivity.this, DividerItemDecoration.VERTICAL));
                recycleView.setLayoutManager(manager);
                confirm.setOnClickListener(new View.OnClickListener()
                {
                  public final void onClick(View v)
                  {
                    // Confirm goes straight to the code dialog with the current pendingPanId;
                    // custom switches to manual entry instead.
                    panIdSelectDialog.cancel();
                    showVerifyCodeDialog(view);
                  }
                });
                custom.setOnClickListener(new View.OnClickListener()
                {
                  public final void onClick(View v)
                  {
                    panIdSelectDialog.cancel();
                    showPanIdInputDialog(view);
                  }
                });
                cancel.setOnClickListener(new View.OnClickListener()
                {
                  public final void onClick(View v)
                  {
                    panIdSelectDialog.cancel();
                  }
                });
              }
              else
              {
                showPanIdInputDialog(view);
              }
            }
          }).create(R.style.QMUI_Dialog).show();
          
          break;
        }
      }
    }
  };
  
  @Override
  protected void onResume()
  {
    // The sender is fetched and started on every resume, so commandSender is set by the time the
    // user can reach the code dialog.
    this.commandSender = AppInitializer.getInstance();
    this.commandSender.start(this.handler, 22, DeviceUtils.macBytes);
    
    super.onResume();
  }
  
  @Override
  protected void onDestroy()
  {
    // Cancelling the timer stops polling after the activity is gone; the sender is stopped as
    // well.
    if (this.retryTimer != null) {
      this.retryTimer.cancel();
    }
    if (this.commandSender != null) {
      this.commandSender.stop();
    }
    super.onDestroy();
  }
  
  /**
   * Tags set on the PanId and time-zone set rows. itemClickListener switches on them to pick the
   * action.
   */
  private enum MenuItemTag
  {
    PanIDSet, TimeZoneSet;
  }
}
